/*
 * Immutable value grouping a typeface name, UI mode and UI density; equality compares all three.
 */
package com.oplus.notes.webviewcoverpaint.data

import androidx.annotation.Keep

@Keep
data class CacheRecycleParams(
    val typefaceName: String,
    val uiMode: Int,
    val uiDensity: Int
)
