/*
 * Immutable outcome of pasting one attachment, with its source, id and picture size.
 */
package com.oplus.notes.webview.data.clipboard

import androidx.annotation.Keep

@Keep
data class PasteAttachResult(
    val result: Boolean,
    val type: String,
    val src: String,
    val attachId: String,
    val picWidth: Int,
    val picHeight: Int
)
