/*
 * Reads the app's version code from its own package info and serves it as a () -> Int function
 * object.
 */
package com.oplus.nearx.cloudconfig.device

import android.os.Build

class VersionCodeProvider(private val deviceInfo: DeviceInfo) : () -> Int {
    override fun invoke() = runCatching {
        val packageInfo =
            deviceInfo.context?.run { packageManager?.getPackageInfo(packageName, 0) }!!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and later, the long code is cut to Int, which keeps the low 32 bits.
            packageInfo.longVersionCode.toInt()
        } else {
            @Suppress("DEPRECATION")
            packageInfo.versionCode
        }
    }.onFailure {
        DeviceInfo.TAG.e { "getVersionCode--Exception" }
    }.getOrDefault(0)
}
