package com.valberen.vfxsdk.doodleengine.plugin

/**
 * Helper to get the plugin SDK major version.
 */
object PluginVersionHelper {
    @JvmStatic
    fun getPluginSDKMajorVersion(): Int {
        // Takes the first dot-separated field, e.g. "7.0.0" gives 7, and -1 if there is no first
        // field.
        return "7.0.0".split(".").getOrNull(0)?.toInt() ?: -1
    }
}
