/*
 * Reads the secure settings table through a lazily created SettingsCompat.Secure, which may be
 * null. In that case the plain reads return the caller's default, and getUriFor gives Uri.EMPTY.
 * Strings treat an empty value as missing. Unlike the global facade, both per-user reads are
 * supported here.
 */
package com.oplus.screenshot.common.feature

import android.content.ContentResolver
import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.oplus.compat.api.SettingsCompat

/**
 * 访问系统Secure表的信息
 *
 */
@VisibleForTesting
object SecureSettingsFacade : FeatureSettings {
    private val implLazy: Lazy<SettingsCompat.Secure?> = lazy { SettingsCompat.Secure.getInstance() }

    /**
     * Every read goes through here, so the instance is resolved once, on first use.
     */
    private fun getImpl() = implLazy.value

    override fun getFloat(
        cr: ContentResolver,
        name: String,
        defaultValue: Float
    ): Float {
        return getImpl()?.getFloat(cr, name, defaultValue) ?: defaultValue
    }

    override fun getInt(
        cr: ContentResolver,
        name: String,
        defaultValue: Int
    ): Int {
        return getImpl()?.getInt(cr, name, defaultValue) ?: defaultValue
    }

    override fun getIntForUser(
        cr: ContentResolver,
        name: String,
        defaultValue: Int,
        userId: Int
    ): Int {
        // Without an implementation this returns -1, not defaultValue.
        return getImpl()?.getIntForUser(cr, name, defaultValue, userId) ?: -1
    }

    override fun getLong(
        cr: ContentResolver,
        name: String,
        defaultValue: Long
    ): Long {
        return getImpl()?.getLong(cr, name, defaultValue) ?: defaultValue
    }

    override fun getString(
        cr: ContentResolver,
        name: String,
        def: String
    ): String {
        return getImpl()?.getString(cr, name)?.takeIf { it.isEmpty().not() } ?: def
    }

    override fun getStringForUser(
        cr: ContentResolver,
        name: String,
        def: String,
        userId: Int
    ): String {
        // The per-user string read goes through getStringForUser2, and a null or empty result
        // gives def.
        return getImpl()?.getStringForUser2(cr, name, userId)?.takeIf { it.isEmpty().not() } ?: def
    }

    override fun getUriFor(name: String): Uri {
        return getImpl()?.getUriFor(name) ?: Uri.EMPTY
    }
}
