// Stand-in for the compat library's com.oplus.compat.api.impl.android11.SettingsSecureImpl, missing from the tree: reads the Secure settings table.
package com.oplus.compat.api.impl.android11

import android.content.ContentResolver
import android.net.Uri
import android.provider.Settings
import com.oplus.compat.api.SettingsCompat

/**
 * Each getter forwards to the same-named Settings.Secure method; the numeric reads give def when
 * the setting is missing.
 */
class SettingsSecureImpl : SettingsCompat.SettingsSecureCompat {
    override fun getString(resolver: ContentResolver, name: String): String? = Settings.Secure.getString(resolver, name)

    override fun getUriFor(name: String): Uri? = Settings.Secure.getUriFor(name)

    override fun getInt(resolver: ContentResolver, name: String, def: Int): Int = Settings.Secure.getInt(resolver, name, def)

    override fun getLong(resolver: ContentResolver, name: String, def: Long): Long = Settings.Secure.getLong(resolver, name, def)

    override fun getFloat(resolver: ContentResolver, name: String, def: Float): Float = Settings.Secure.getFloat(resolver, name, def)
}
