package com.oplus.compat.api

import android.content.ContentResolver
import android.net.Uri
import com.oplus.compat.core.Registry2

interface SettingsCompat {
    /**
     * <p>
     * [android.provider.Settings.Global.getString]
     *
     * @param resolver Resolver
     * @param name Property name
     * @return Property value
     */
    fun getString(resolver: ContentResolver, name: String): String?

    /**<p> [android.provider.Settings.Global.getUriFor] </p>
     *
     * @param name Property name
     */
    fun getUriFor(name: String): Uri?

    /**<p> [android.provider.Settings.Global.getInt] </p>
     *
     * @param resolver Resolver
     * @param name Property name
     * @param def Property def
     *
     * @return int value
     */
    fun getInt(resolver: ContentResolver, name: String, def: Int): Int

    /**<p> [android.provider.Settings.Global.getLong] </p>
     *
     * @param resolver Resolver
     * @param name Property name
     * @param def Property def
     *
     * @return long value
     */
    fun getLong(resolver: ContentResolver, name: String, def: Long): Long


    /**<p> [android.provider.Settings.Global.getFloat] </p>
     *
     * @param resolver Resolver
     * @param name Property name
     * @param def Property def
     *
     * @return float value
     */
    fun getFloat(resolver: ContentResolver, name: String, def: Float): Float

    /**
     * Same getters as SettingsCompat, kept as its own type for the secure settings table.
     */
    interface SettingsSecureCompat : SettingsCompat

    /**
     * Adds per-user int reads; def is returned when the value is missing for that user.
     */
    interface SettingsUserIntCompat : SettingsCompat {
        /**
         * <p> android.provider.Settings.Global.getIntForUser </p>
         *
         * @param resolver Resolver
         * @param name     Property name
         * @param def      Property defaults
         * @param userId   userId
         *
         * @return real property value
         */
        fun getIntForUser(resolver: ContentResolver, name: String, def: Int, userId: Int): Int
    }

    /**
     * Also covers per-user string reads; the string getter is named getStringForUser2 and has no
     * default, so it may return null.
     */
    interface SettingsUserCompat : SettingsCompat {
        /**
         * <p> android.provider.Settings.Global.getIntForUser </p>
         *
         * @param resolver Resolver
         * @param name     Property name
         * @param def      Property defaults
         * @param userId   userId
         *
         * @return real property value
         */
        fun getIntForUser(resolver: ContentResolver, name: String, def: Int, userId: Int): Int

        /**
         * <p>
         * android.provider.Settings.Global.getStringForUser
         *
         * @param resolver Resolver
         * @param name     Property name
         * @param userId   userId
         *
         * @return real property value
         */
        fun getStringForUser2(resolver: ContentResolver, name: String, userId: Int): String?
    }

    /** The Global table's reads: the implementation the compat registry holds, null where none is registered. */
    interface Global : SettingsCompat {
        companion object {
            @JvmStatic
            fun getInstance(): Global? = Registry2.getInvoker(Global::class.java)?.invoke()
        }
    }

    /** The Secure table's reads, per user too: the registry's SettingsUserCompat implementation. */
    interface Secure : SettingsUserCompat {
        companion object {
            @JvmStatic
            fun getInstance(): Secure? = Registry2.getInvoker(SettingsUserCompat::class.java)?.invoke() as? Secure
        }
    }

    /** The System table's reads, per-user ints too: the registry's SettingsUserIntCompat implementation. */
    interface System : SettingsUserIntCompat {
        companion object {
            @JvmStatic
            fun getInstance(): System? = Registry2.getInvoker(SettingsUserIntCompat::class.java)?.invoke() as? System
        }
    }
}
