/*
 * Reads a string from the system properties class held by SystemPropertiesHolder, using
 * reflection, and serves it as a () -> String function object.
 */
package com.oplus.nearx.cloudconfig.device

class RomVersionProvider(private val deviceInfo: DeviceInfo) : () -> String {
    override fun invoke(): String {
        // When the holder has no class, the result is "" and no reflection is tried.
        val systemPropertiesClass = SystemPropertiesHolder.systemPropertiesClass ?: return ""
        return runCatching {
            // Reflective static call of get(key, def) on the system properties class
            systemPropertiesClass.getMethod("get", String::class.java, String::class.java)
                ?.invoke(null, null, "") as String
        }.onFailure { t ->
            "SystemPropertyReflect".e { t.message ?: "SystemProperties_getError" }
        }.getOrDefault("")
    }
}
