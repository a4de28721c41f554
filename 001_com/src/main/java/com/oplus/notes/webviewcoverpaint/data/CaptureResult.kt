/*
 * Immutable record of a capture outcome: id, save path and the returned data string.
 */
package com.oplus.notes.webviewcoverpaint.data

import androidx.annotation.Keep

@Keep
data class CaptureResult(
    val id: String,
    val savePath: String,
    val data: String
)
