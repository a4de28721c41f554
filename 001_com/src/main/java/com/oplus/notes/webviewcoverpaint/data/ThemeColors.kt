/*
 * Groups eight named theme colors, each held as a String with no default.
 */
package com.oplus.notes.webviewcoverpaint.data

import androidx.annotation.Keep

/**
 * Every field must be passed, since none has a default.
 */
@Keep
data class ThemeColors (
    val textColorHighlight: String,

    val couiColorPrimary: String,
    val couiColorPrimaryText: String,
    val couiColorLabelTertiary: String,

    val couiColorContainerTheme: String,
    val couiColorContainer16: String,

    val couiColorLabelOnColor: String,
    val couiColorFocus: String
)
