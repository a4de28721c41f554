package com.nearme.note.util

import android.content.Context
import com.ixlalor.note.R

/**
 * Tells why a sync cannot reach the network, as the string resource of its tip; -1 when it can.
 */
object NoNetworkUtils {
    /**
     * [networkType] is one of NetworkUtils' types, read from [context] when null; with [onlyWifi]
     * anything but Wi-Fi stops the sync too.
     */
    @JvmStatic
    fun getErrorString(context: Context, networkType: String?, onlyWifi: Boolean): Int {
        val type = networkType ?: NetworkUtils.getNetworkType(context)
        return when {
            type == NetworkUtils.TYPE_NETWORK_NONE -> R.string.no_network_sync_stop_new
            onlyWifi && type != NetworkUtils.TYPE_NETWORK_WIFI -> R.string.no_wifi_sync_stop_new
            else -> -1
        }
    }
}
