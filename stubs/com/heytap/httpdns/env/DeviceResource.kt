// Stand-in for the HTTP DNS SDK's device resources (com.heytap.httpdns.env, not in the tree): what HttpDnsCore hands its
// parts: the context, the logger, the SDK's preferences, the feature switch, the executor background work runs on and
// the device facts its requests and cache keys carry; the GSLB command versions (kept by the GSLB command handler under
// its keys) and the GSLB key the DNS server last returned, which the next request sends back.
package com.heytap.httpdns.env

import android.content.Context
import android.content.SharedPreferences
import com.heytap.common.HttpDnsLogger
import com.heytap.common.iinterface.FeatureSwitch
import java.util.concurrent.ExecutorService

class DeviceResource(
    val context: Context,
    val logger: HttpDnsLogger,
    val preferences: SharedPreferences,
    val featureSwitch: FeatureSwitch,
    val ioExecutor: ExecutorService
) {
    val executor: ExecutorService
        get() = ioExecutor

    val sharedPreferences: SharedPreferences
        get() = preferences

    val deviceInfo: DeviceInfo by lazy { DeviceInfo(context, featureSwitch) }

    fun getGslbCmdVerForHost(host: String): Long = preferences.getLong("gslb_cmd_ver_host_$host", 0L)

    fun getGlobalGslbCmdVer(): Long = preferences.getLong("gslb_cmd_ver_global", 0L)

    fun getGslbKey(): String = preferences.getString("gslb_key", null) ?: ""

    /** A null key (no key in the answer) leaves the stored one. */
    fun saveGslbKey(key: String?) {
        if (key != null) preferences.edit().putString("gslb_key", key).apply()
    }
}
