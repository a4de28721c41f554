/*
 * Replaces a color's alpha and keeps its RGB; alpha 0.5 becomes (0.5*255).toInt() = 127.
 */
package com.oplus.note.utils

import android.graphics.Color

object ColorHelper {
    @JvmStatic
    fun colorWithAlpha(alpha: Float, color: Int): Int {
        return Color.argb((alpha * 255).toInt(), Color.red(color), Color.green(color), Color.blue(color));
    }
}
