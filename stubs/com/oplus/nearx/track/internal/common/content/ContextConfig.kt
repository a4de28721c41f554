// Stand-in for the track SDK's context holder (outside SDK, not in the tree): the application context of the
// process the SDK runs in (read from the framework's current application), whether the device is online now, and
// the SDK's debug and log switches (off unless the app turns them on).
package com.oplus.nearx.track.internal.common.content

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object ContextConfig {
    @JvmStatic
    var debugEnabled: Boolean = false

    @JvmStatic
    var logEnabled: Boolean = false


    fun getContext(): Context =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
            ?: throw IllegalStateException("no application in this process")

    val isNetworkConnected: Boolean
        get() {
            val manager = getContext().getSystemService(ConnectivityManager::class.java) ?: return false
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
}
