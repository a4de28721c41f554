package com.oplus.richtext.core.utils

/**
 * Colours of the rich text that follow the theme; the screens that show notes set them from the
 * theme's attributes.
 */
object RichTextColors {
    /** The theme's primary text colour, as an ARGB int; 0 until a screen has set it. */
    @Volatile
    var primaryTextColor: Int = 0
}
