/*
 * Reads system settings. Plain reads call Settings.System with the supplied resolver, and the
 * per-user int read goes through the provider-level SettingsCompat without any ContentResolver.
 */
package com.oplus.compat.api.impl.android11

import android.content.ContentResolver
import android.net.Uri
import android.provider.Settings
import com.oplus.compat.api.SettingsCompat
import com.oplus.compat.provider.SettingsCompat as SystemSettingsCompat

class SystemSettingsImpl : SettingsCompat.System {
    /**
     * Settings.System returns defValue when the key is absent.
     */
    override fun getFloat(cr: ContentResolver, key: String, defValue: Float): Float {
        return Settings.System.getFloat(cr, key, defValue)
    }

    override fun getInt(cr: ContentResolver, key: String, defValue: Int): Int {
        return Settings.System.getInt(cr, key, defValue)
    }

    /**
     * cr is unused. The arguments are reordered to defValue, userHandle, key.
     */
    override fun getIntForUser(cr: ContentResolver, key: String, defValue: Int, userHandle: Int): Int {
        return SystemSettingsCompat.getIntForUser(defValue, userHandle, key)
    }

    override fun getLong(cr: ContentResolver, key: String, defValue: Long): Long {
        return Settings.System.getLong(cr, key, defValue)
    }

    override fun getString(cr: ContentResolver, key: String): String? {
        return Settings.System.getString(cr, key)
    }

    /**
     * The Uri can be observed through a ContentResolver to follow changes to this key.
     */
    override fun getUriFor(key: String): Uri? {
        return Settings.System.getUriFor(key)
    }
}
