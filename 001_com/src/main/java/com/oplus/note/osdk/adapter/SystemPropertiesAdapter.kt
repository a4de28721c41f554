/*
 * Reads system properties as a string, boolean or int. Each getter picks the platform or compat
 * call by SDK level and wraps it in runSafety with a message prefix naming the key. It substitutes
 * a default when null comes back.
 */
package com.oplus.note.osdk.adapter

import android.os.Build
import com.oplus.compat.os.SystemPropertiesFallback
import com.oplus.wrapper.os.SystemProperties

/**
 * Uses the system API above Android 13 and the compat library otherwise.
 */
object SystemPropertiesAdapter {

    @JvmStatic
    fun getString(key: String): String {
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            // Both branches ask for "" as the default, and a null result also maps to "". A
            // missing key and a failed read therefore look the same to callers.
            runSafety(prefix = "SystemPropertiesAdapter: get error: $key") {
                SystemProperties.get(key, "")
            }
        } else {
            runSafety(prefix = "SystemPropertiesAdapter: get error: $key") {
                SystemPropertiesFallback.getString(key, "")
            }
        } ?: ""
    }

    fun getBoolean(key: String, default: Boolean): Boolean {
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            runSafety(prefix = "SystemPropertiesAdapter: getBoolean error: $key") {
                SystemProperties.getBoolean(key, default)
            }
        } else {
            runSafety(prefix = "SystemPropertiesAdapter: getBoolean error: $key") {
                SystemPropertiesFallback.getBoolean(key, default)
            }
        } ?: default
    }

    @JvmStatic
    fun getInt(key: String): Int {
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            runSafety(prefix = "SystemPropertiesAdapter: getInt error: $key") {
                SystemProperties.getInt(key, 0)
            }
        } else {
            runSafety(prefix = "SystemPropertiesAdapter: getInt error: $key") {
                // The compat call is given no default, unlike the platform branch's 0, but a null
                // result still becomes 0 below.
                SystemPropertiesFallback.getInt(key)
            }
        } ?: 0
    }
}
