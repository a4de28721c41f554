/*
 * Reports the network as always available to the config library.
 */
package com.heytap.okhttp.extension

import com.heytap.nearx.tangramconfig.net.INetworkCallback

class AlwaysAvailableNetworkCallback : INetworkCallback {
    override fun isNetworkAvailable(): Boolean {
        return true
    }
}
