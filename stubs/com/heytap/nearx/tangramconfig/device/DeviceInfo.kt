// Stand-in for the cloud config SDK's device state (outside SDK, not in the tree): the network the device is on.
package com.heytap.nearx.tangramconfig.device

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.heytap.nearx.tangramconfig.util.isConnectNet as connected

class DeviceInfo(private val context: Context) {

    val isConnectNet: Boolean
        get() = connected(context)

    companion object {
        /** WIFI, MOBILE, ETHERNET or, without a network, UNKNOWN. */
        @JvmStatic
        fun getNetworkType(context: Context): String {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val capabilities = manager?.getNetworkCapabilities(manager.activeNetwork) ?: return "UNKNOWN"
            return when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
                else -> "UNKNOWN"
            }
        }
    }
}
