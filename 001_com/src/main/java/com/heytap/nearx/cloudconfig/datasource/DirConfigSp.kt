/*
 * Wraps one named SharedPreferences file, opened lazily in private mode on first use, with helpers
 * for boolean flags and ints, and exposes the app's shared_prefs directory under its data dir.
 * Instance writes use apply(), so they return before the value reaches disk.
 */
package com.heytap.nearx.cloudconfig.datasource

import android.content.Context
import android.content.SharedPreferences

import java.io.File

class DirConfigSp(context: Context, spkey: String) {

    private val spConfig: SharedPreferences by lazy {
        context.getSharedPreferences(spkey, Context.MODE_PRIVATE)
    }

    // Directory holding the app's shared preference files
    private val sharedPreferenceDir by lazy {
        File(context.dataDir, "shared_prefs")
    }

    companion object {
        /**
         * Static, so any preference file can be emptied by name without an instance; commit()
         * writes synchronously, unlike the instance writers.
         */
        fun clearSharedPreferences(context: Context, name: String) {
            context.getSharedPreferences(name, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .commit()
        }
    }

    fun getSpDir(): File? = sharedPreferenceDir

    fun getBoolean2(key: String): Boolean {
        return spConfig.getBoolean(key, false)
    }

    fun getInt2(key: String, defaultValue: Int): Int {
        return spConfig.getInt(key, defaultValue)
    }

    fun putTrue(key: String) {
        spConfig.edit()
            .putBoolean(key, true)
            .apply()
    }

    fun remove2(key: String) {
        spConfig.edit()
            .remove(key)
            .apply()
    }

    fun putInt2(key: String, value: Int) {
        spConfig.edit()
            .putInt(key, value)
            .apply()
    }

}
