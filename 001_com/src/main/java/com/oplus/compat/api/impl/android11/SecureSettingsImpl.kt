/*
 * Reads secure settings. Most methods call Settings.Secure directly with the given resolver, while
 * the per-user reads go through SecureSettingsCompat, which receives no ContentResolver.
 */
package com.oplus.compat.api.impl.android11

import android.content.ContentResolver
import android.net.Uri
import android.provider.Settings
import com.oplus.compat.api.SettingsCompat
import com.oplus.compat.provider.SecureSettingsCompat

class SecureSettingsImpl : SettingsCompat.Secure {
    /**
     * Settings.Secure returns defValue when the key is absent.
     */
    override fun getFloat(cr: ContentResolver, key: String, defValue: Float): Float {
        return Settings.Secure.getFloat(cr, key, defValue)
    }

    override fun getInt(cr: ContentResolver, key: String, defValue: Int): Int {
        return Settings.Secure.getInt(cr, key, defValue)
    }

    /**
     * cr is not used. The arguments reach SecureSettingsCompat in the order defValue, userHandle,
     * key.
     */
    override fun getIntForUser(cr: ContentResolver, key: String, defValue: Int, userHandle: Int): Int {
        return SecureSettingsCompat.getIntForUser(defValue, userHandle, key)
    }

    override fun getLong(cr: ContentResolver, key: String, defValue: Long): Long {
        return Settings.Secure.getLong(cr, key, defValue)
    }

    override fun getString(cr: ContentResolver, key: String): String? {
        return Settings.Secure.getString(cr, key)
    }

    /**
     * cr is ignored here too. userHandle is passed before key.
     */
    override fun getStringForUser2(cr: ContentResolver, key: String, userHandle: Int): String? {
        return SecureSettingsCompat.getStringForUser(userHandle, key)
    }

    /**
     * The Uri identifies this setting, for example to register a ContentObserver for its changes.
     */
    override fun getUriFor(key: String): Uri? {
        return Settings.Secure.getUriFor(key)
    }
}
