/*
 * Reads the global settings table through SettingsCompat.Global and returns the caller's default
 * whenever no implementation is available. The per-user reads are not supported and throw
 * IllegalAccessError.
 */
package com.oplus.screenshot.common.feature

import android.content.ContentResolver
import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.oplus.compat.api.SettingsCompat

/**
 * 读取全局变量
 *
 */
@VisibleForTesting
object GlobalSettingsFacade : FeatureSettings {
    /**
     * Created on first use and cached, a null result included, so getInstance is asked only once.
     */
    private val implLazy: Lazy<SettingsCompat.Global?> = lazy { SettingsCompat.Global.getInstance() }

    override fun getFloat(
        cr: ContentResolver,
        name: String,
        defaultValue: Float
    ): Float {
        return implLazy.value?.getFloat(cr, name, defaultValue) ?: defaultValue
    }

    override fun getInt(
        cr: ContentResolver,
        name: String,
        defaultValue: Int
    ): Int {
        return implLazy.value?.getInt(cr, name, defaultValue) ?: defaultValue
    }

    override fun getIntForUser(
        cr: ContentResolver,
        name: String,
        defaultValue: Int,
        userId: Int
    ): Int {
        throw IllegalAccessError("Global.getIntForUser is unsupported")
    }

    override fun getLong(
        cr: ContentResolver,
        name: String,
        defaultValue: Long
    ): Long {
        return implLazy.value?.getLong(cr, name, defaultValue) ?: defaultValue
    }

    override fun getString(
        cr: ContentResolver,
        name: String,
        def: String
    ): String {
        // A null string and an empty string both fall back to def, so a stored empty value also
        // returns def.
        return implLazy.value?.getString(cr, name)?.takeIf { it.isEmpty().not() } ?: def
    }

    override fun getStringForUser(
        cr: ContentResolver,
        name: String,
        def: String,
        userId: Int
    ): String {
        throw IllegalAccessError("Global.getStringForUser is unsupported")
    }

    override fun getUriFor(name: String): Uri {
        // Returns Uri.EMPTY, not null, when no implementation exists.
        return implLazy.value?.getUriFor(name) ?: Uri.EMPTY
    }
}
