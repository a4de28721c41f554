// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine), written from its callers in this tree.
package com.valberen.vfxsdk.doodleengine

import android.content.Context
import android.content.SharedPreferences
import com.valberen.vfxsdk.doodleengine.galnolia.base.InkSDK

/**
 * The SDK's settings, in shared preferences of the application that the SDK was initialised with.
 */
class SPHelper private constructor() {
    private val preferences: SharedPreferences
        get() = InkSDK.application.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    fun putInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    companion object {
        private const val NAME = "doodle_engine_settings"
        private val instance = SPHelper()

        @JvmStatic
        fun getInstance(): SPHelper = instance
    }
}
