// Stand-in for the cloud config SDK's config state listener (outside SDK, not in the tree), from its caller
// NetStateChangeReceiver: told of each network change the SDK sees.
package com.heytap.nearx.tangramconfig.api

fun interface IConfigStateListener {
    fun onNetStateChanged(netType: String)
}
