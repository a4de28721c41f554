/*
 * Reads and writes Boolean flags in the private sync_state preference file. getBooleanValue
 * returns true for a missing key or a null context. setSharePreferenceValues copies only the
 * Boolean entries of a ContentValues into the file and commits them synchronously.
 */
package com.oplus.cloud.sync.note

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences

import androidx.annotation.VisibleForTesting

/**
 *
 * This class provide the access to the share preference settings.
 */
class SyncStateSharedPrefSettings {



    fun getBooleanValue(context: Context?, key: String?): Boolean {
        val sharedPreferences = getSyncSharedPreferences(context)
        // Falls back to true both when the key is absent and when no preferences can be opened.
        return sharedPreferences?.getBoolean(key, true) ?: true
    }

    companion object {

        /**
         * Preference file name
         */
        private const val PREFERENCE_SETTINGS_NAME = "sync_state"
        /**
         * The single shared instance that getInstance hands out.
         */
        private val sSharedPrefSettings = SyncStateSharedPrefSettings()
        fun getInstance(): SyncStateSharedPrefSettings {
            return sSharedPrefSettings ?: SyncStateSharedPrefSettings()
        }
        @VisibleForTesting
        fun getSyncSharedPreferences(context: Context?): SharedPreferences? {
            return context?.getSharedPreferences(PREFERENCE_SETTINGS_NAME, Context.MODE_PRIVATE)
        }

        fun setSharePreferenceValues(context: Context?,
            contentValues: ContentValues?): Boolean {
            // Stays false, with nothing written, when contentValues or the preferences are null.
            var ret = false
            val sharedPreferences = getSyncSharedPreferences(context)
            if (contentValues != null && sharedPreferences != null) {
                val editor = sharedPreferences.edit() ?: return false
                // Keys that are not Strings and values that are not Boolean are skipped; for
                // example, {a=true, b=x} writes only a.
                val obj = if (contentValues.keySet() == null) null else contentValues.keySet().toTypedArray()
                val length = obj?.size?:0
                for (i in 0 until length) {
                    if (obj!![i] is String) {
                        val value = contentValues[obj[i] as String]
                        if (value is Boolean) {
                            editor.putBoolean(obj[i] as String, value)
                        }
                    }
                }
                // commit writes to disk before it returns and reports whether the write succeeded.
                ret = editor.commit()
            }
            return ret
        }
    }
}
