package com.oplus.richtext.core.utils

import android.graphics.Color

/**
 * Reads a CSS colour value: #rgb, #rrggbb, #aarrggbb, rgb(r, g, b), rgba(r, g, b, a) with a from 0
 * to 1, or a colour name that android.graphics.Color knows. Anything else gives -1.
 */
object ColorConverter {
    private val functional = Regex("""rgba?\(\s*(\d+)\s*,\s*(\d+)\s*,\s*(\d+)\s*(?:,\s*([\d.]+)\s*)?\)""")

    fun getColorInt(color: String): Int {
        val value = color.trim().lowercase()
        functional.matchEntire(value)?.let { match ->
            val (r, g, b) = match.destructured
            val alpha = match.groupValues[4].toFloatOrNull() ?: 1f
            return Color.argb((alpha.coerceIn(0f, 1f) * 255).toInt(), r.toInt().coerceAtMost(255),
                g.toInt().coerceAtMost(255), b.toInt().coerceAtMost(255))
        }
        val expanded = if (value.length == 4 && value.startsWith("#")) {
            "#" + value.drop(1).map { "$it$it" }.joinToString("")
        } else {
            value
        }
        return try {
            Color.parseColor(expanded)
        } catch (e: IllegalArgumentException) {
            -1
        }
    }
}
