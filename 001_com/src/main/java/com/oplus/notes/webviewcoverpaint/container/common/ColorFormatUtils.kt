/*
 * Turns a packed ARGB color int into a #RRGGBB hex string, appending the alpha byte only when the
 * color is not fully opaque.
 */
package com.oplus.notes.webviewcoverpaint.container.common

import android.graphics.Color

object ColorFormatUtils {

    @JvmStatic
    fun toHexColor(color: Int): String {
        val alpha = Color.alpha(color)
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        val builder = StringBuilder()
        builder.append(String.format("#%02X%02X%02X", red, green, blue))
        // Opaque colors stay at six digits; for example, 0x80FF0000 becomes #FF000080, with the
        // alpha moved to the end.
        if (alpha != 0xFF) {
            builder.append(String.format("%02X", alpha))
        }
        return builder.toString()
    }
}
