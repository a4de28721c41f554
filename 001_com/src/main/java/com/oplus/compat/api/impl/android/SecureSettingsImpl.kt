/*
 * Implements the Secure settings interface by passing reads for the user behind cr to Android's
 * Settings.Secure. Per-user reads that take a userHandle go to the wrapper Settings.Secure.
 */
package com.oplus.compat.api.impl.android

import android.content.ContentResolver
import android.net.Uri
import android.provider.Settings.Secure
import com.oplus.wrapper.provider.Settings.Secure as WrapperSecure

class SecureSettingsImpl : com.oplus.compat.api.SettingsCompat.Secure {
    override fun getString(cr: ContentResolver, name: String): String? {
        return Secure.getString(cr, name)
    }

    /**
     * Like getString, returns null when the key has no value for that user.
     */
    override fun getStringForUser2(cr: ContentResolver, name: String, userHandle: Int): String? {
        return WrapperSecure.getStringForUser(cr, name, userHandle)
    }

    /**
     * Android returns the given default when the key is missing or its value does not parse as a
     * float.
     */
    override fun getFloat(cr: ContentResolver, name: String, default: Float): Float {
        return Secure.getFloat(cr, name, default)
    }

    /**
     * Returns default in the same way, for a missing key or a non-numeric value.
     */
    override fun getInt(cr: ContentResolver, name: String, default: Int): Int {
        return Secure.getInt(cr, name, default)
    }

    override fun getIntForUser(
        cr: ContentResolver,
        name: String,
        default: Int,
        userHandle: Int
    ): Int {
        // Reads the value stored for userHandle rather than for the user tied to cr.
        return WrapperSecure.getIntForUser(cr, name, default, userHandle)
    }

    override fun getLong(cr: ContentResolver, name: String, default: Long): Long {
        return Secure.getLong(cr, name, default)
    }

    override fun getUriFor(name: String): Uri? {
        return Secure.getUriFor(name)
    }
}
