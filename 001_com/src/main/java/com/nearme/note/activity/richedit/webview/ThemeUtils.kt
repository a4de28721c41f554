package com.nearme.note.activity.richedit.webview

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue

/** Colours of the editor's theme. */
object ThemeUtils {

    /**
     * The window background of [activity]'s theme as a colour: the colour itself, or the colour of
     * a colour drawable; any other background falls back to the theme's colorBackground, then white.
     */
    fun getWindowBackgroundColor(activity: Activity): Int {
        val value = TypedValue()
        val theme = activity.theme
        if (theme.resolveAttribute(android.R.attr.windowBackground, value, true)) {
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data
            }
            (activity.window?.decorView?.background as? ColorDrawable)?.let { return it.color }
        }
        if (theme.resolveAttribute(android.R.attr.colorBackground, value, true) &&
            value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
        ) {
            return value.data
        }
        return Color.WHITE
    }
}
