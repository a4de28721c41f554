/*
 * Carries a center point and optional scale factors, any of which may be null.
 */
package com.oplus.notes.webview.data

import androidx.annotation.Keep

@Keep
data class TransformInfo(
    val centerX: Float?,
    val centerY: Float?,
    val scaleX: Float? = null,
    val scaleY: Float? = null
)
