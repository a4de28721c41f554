package com.nearme.note.reddot

import android.content.Context

/**
 * The red dots that mark a new feature until the user has opened it once: each dot has a key,
 * and hitting the key hides its dot for good.
 */
object RedDotManager {
    private const val SP_NAME = "note_red_dot"

    /** True while the feature behind the key has not been opened yet. */
    @JvmStatic
    fun shouldShowRedDot(context: Context?, key: String): Boolean {
        if (context == null) return false
        return !context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(key, false)
    }

    /** Records that the feature behind the key was opened, so its dot is no longer shown. */
    @JvmStatic
    fun hitRedDotWithSp(context: Context?, key: String) {
        if (context == null) return
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, true).apply()
    }
}
