// Stand-in for the cloud config SDK's networking switch (outside SDK, not in the tree): whether the SDK may go
// on the network.
package com.heytap.nearx.tangramconfig.net

interface INetworkCallback {
    fun isNetworkAvailable(): Boolean
}
