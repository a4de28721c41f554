/*
 * Reads the system settings table through a lazily created SettingsCompat.System and returns the
 * caller's default whenever that instance is null. The per-user reads are split: getIntForUser is
 * forwarded, while getStringForUser always throws IllegalAccessError.
 */
package com.oplus.screenshot.common.feature

import android.content.ContentResolver
import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.oplus.compat.api.SettingsCompat

@VisibleForTesting
object SystemSettingsFacade : FeatureSettings {
    private val implLazy: Lazy<SettingsCompat.System?> = lazy { SettingsCompat.System.getInstance() }

    /**
     * Resolves the lazy instance on the first call and reuses it afterwards, a null result
     * included.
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
        // Falls back to -1, not defaultValue, when no implementation exists.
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
        // An empty string and a null string both yield def.
        return getImpl()?.getString(cr, name)?.takeIf { it.isEmpty().not() } ?: def
    }

    override fun getStringForUser(
        cr: ContentResolver,
        name: String,
        def: String,
        userId: Int
    ): String {
        throw IllegalAccessError("System.getStringForUser is unsupported")
    }

    override fun getUriFor(name: String): Uri {
        return getImpl()?.getUriFor(name) ?: Uri.EMPTY
    }
}
