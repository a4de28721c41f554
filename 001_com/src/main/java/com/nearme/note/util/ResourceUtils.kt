package com.nearme.note.util

import android.content.Context

/**
 * Looks resources up by name, as notebook covers are stored, and keeps whether the user has
 * switched from a third-party font back to the system font.
 */
object ResourceUtils {
    private const val TYPE_DRAWABLE = "drawable"

    @Volatile
    private var switchToSystemFontFromThird = false

    /** The id of the app's drawable of that name, or 0 when there is none. */
    @JvmStatic
    fun getResIdByResName(name: String?): Int = getResIdByResName(MyAppUtil.context, name)

    /** The id of the resource of that name and type in the context's package, or 0 when there is none. */
    @JvmStatic
    @JvmOverloads
    fun getResIdByResName(context: Context?, name: String?, type: String = TYPE_DRAWABLE): Int {
        if (context == null || name.isNullOrEmpty()) return 0
        return context.resources.getIdentifier(name, type, context.packageName)
    }

    @JvmStatic
    fun setSwitchToSystemFontFromThird(value: Boolean) {
        switchToSystemFontFromThird = value
    }

    @JvmStatic
    fun isSwitchToSystemFontFromThird(): Boolean = switchToSystemFontFromThird
}
