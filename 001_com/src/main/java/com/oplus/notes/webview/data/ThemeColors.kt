/*
 * Groups eight color values, each a String with no default, so every one must be supplied.
 */
package com.oplus.notes.webview.data

import androidx.annotation.Keep

@Keep
data class ThemeColors(
    val textColorHighlight: String,
    val couiColorPrimary: String,
    val couiColorPrimaryText: String,
    val couiColorLabelTertiary: String,
    val couiColorContainerTheme: String,
    val couiColorContainer16: String,
    val couiColorLabelOnColor: String,
    val couiColorFocus: String
)
