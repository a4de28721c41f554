package com.nearme.note.util

import android.content.Context

/**
 * Text colours of list items, taken from the current theme: the content uses the primary text
 * colour and descriptions such as times and notebook names the secondary one.
 */
object TextColorUtils {
    @JvmStatic
    fun getContentColor(context: Context): Int = themeColor(context, android.R.attr.textColorPrimary)

    @JvmStatic
    fun getDescriptionColor(context: Context): Int = themeColor(context, android.R.attr.textColorSecondary)

    private fun themeColor(context: Context, attr: Int): Int {
        val array = context.obtainStyledAttributes(intArrayOf(attr))
        try {
            return array.getColorStateList(0)?.defaultColor ?: array.getColor(0, 0)
        } finally {
            array.recycle()
        }
    }
}
