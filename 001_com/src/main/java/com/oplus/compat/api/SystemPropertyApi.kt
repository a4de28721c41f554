package com.oplus.compat.api

/**
 * get returns null when the value cannot be read; getBoolean falls back to defaultValue.
 */
interface SystemPropertyApi {

    /**
     * Get a system property.
     *
     * @param key key of the system property to read
     */
    fun get(key: String): String?

    /**
     * Get a system property as a boolean.
     *
     * @param key          key of the system property to read
     * @param defaultValue the default property value
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean
}
