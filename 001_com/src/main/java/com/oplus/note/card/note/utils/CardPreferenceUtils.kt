package com.oplus.note.card.note.utils

import android.content.Context

/**
 * App-wide launcher-card settings, kept apart from the per-card entries of NoteCardPrefs.
 */
object CardPreferenceUtils {
    private const val SP_NAME = "card_preference"

    @JvmStatic
    fun getString(context: Context, key: String, def: String): String =
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, def) ?: def

    @JvmStatic
    fun putString(context: Context, key: String, value: String) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }
}
