/*
 * Implements the System settings interface by passing each read straight to Android's
 * Settings.System. Per-user int reads are the exception and go through the wrapper
 * Settings.System.
 */
package com.oplus.compat.api.impl.android

import android.content.ContentResolver
import android.net.Uri
import android.provider.Settings.System
import com.oplus.wrapper.provider.Settings.System as WrapperSystem

/**
 * 适用于Android14
 **/
class SystemSettingsImpl : com.oplus.compat.api.SettingsCompat.System {
    /**
     * Returns null when the key has no value.
     */
    override fun getString(cr: ContentResolver, name: String): String? {
        return System.getString(cr, name)
    }

    /**
     * A missing key and an unparsable value both give back default.
     */
    override fun getFloat(cr: ContentResolver, name: String, default: Float): Float {
        return System.getFloat(cr, name, default)
    }

    override fun getInt(cr: ContentResolver, name: String, default: Int): Int {
        return System.getInt(cr, name, default)
    }

    override fun getIntForUser(
        cr: ContentResolver,
        name: String,
        default: Int,
        userHandle: Int
    ): Int {
        return WrapperSystem.getIntForUser(cr, name, default, userHandle)
    }

    override fun getLong(cr: ContentResolver, name: String, default: Long): Long {
        return System.getLong(cr, name, default)
    }

    /**
     * The returned URI identifies this key and can be used to register a ContentObserver for it.
     */
    override fun getUriFor(name: String): Uri? {
        return System.getUriFor(name)
    }
}
