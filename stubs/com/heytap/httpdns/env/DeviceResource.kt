// Stand-in for the HTTP DNS SDK's device resources (com.heytap.httpdns.env, not in the tree): what HttpDnsCore hands its
// parts: the context, the logger, the SDK's preferences, the feature switch, the executor background work runs on and
// the device facts its requests and cache keys carry.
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
}
