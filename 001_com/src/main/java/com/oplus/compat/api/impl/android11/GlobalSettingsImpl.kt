/*
 * Passes each SettingsCompat.Global call straight to android.provider.Settings.Global with the
 * same arguments.
 */
package com.oplus.compat.api.impl.android11

import android.content.ContentResolver
import android.net.Uri
import android.provider.Settings
import com.oplus.compat.api.SettingsCompat

/**
 * Global-table settings, read through the ContentResolver.
 */
class GlobalSettingsImpl : SettingsCompat.Global {
    override fun getString(resolver: ContentResolver, name: String): String? = Settings.Global.getString(resolver, name)

    override fun getUriFor(name: String): Uri? = Settings.Global.getUriFor(name)

    /**
     * Settings.Global hands back def when the setting is missing or can't be read as an int;
     * getLong and getFloat behave the same way.
     */
    override fun getInt(resolver: ContentResolver, name: String, def: Int): Int = Settings.Global.getInt(resolver, name, def)

    override fun getLong(resolver: ContentResolver, name: String, def: Long): Long = Settings.Global.getLong(resolver, name, def)

    override fun getFloat(resolver: ContentResolver, name: String, def: Float): Float = Settings.Global.getFloat(resolver, name, def)
}
