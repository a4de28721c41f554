/*
 * Accepts a version string only if its major number is 7 and its minor number is at least 1, after
 * parsing it into an integer triple.
 */
package com.valberen.vfxsdk.doodleengine.plugin

import android.util.Log

object PluginCompatChecker {

    private const val TAG = "PluginCompatChecker"

    private fun getPaintPluginVersion(version: String): Triple<Int, Int, Int>? {
        val versionParts = version.split(".")
        // Fewer than three parts gives null, parts after the third are ignored, and a non-numeric
        // part makes toInt throw, which runCatching turns into null.
        if (versionParts.size < 3) {
            return null
        }
        return runCatching {
            Triple(versionParts[0].toInt(), versionParts[1].toInt(), versionParts[2].toInt())
        }.getOrNull()
    }

    fun isCompatible(pluginVersionName: String): Boolean {
        val pluginVersion = getPaintPluginVersion(pluginVersionName)
        // 最低版本要求
        val minVersion = getPaintPluginVersion("7.1.0")
        if (pluginVersion == null || minVersion == null) {
            Log.e(TAG, "isCompatible: false, pluginVersion is null")
            return false
        }
        // The patch number is never compared: "7.1.0" and "7.3.0" pass, while "7.0.9" and "8.0.0"
        // fail.
        val major = pluginVersion.first == minVersion.first
        val minor = pluginVersion.second >= minVersion.second
        // 主版本号相同且次版本号不低于最低要求时，认为兼容
        Log.d(TAG, "isCompatible: isMajorSame:$major, minorCompat:$minor")
        return major && minor
    }
}
