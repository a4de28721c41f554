/*
 * Describes one attachment by id, type and source, all required non-null strings.
 */
package com.oplus.notes.webview.data.clipboard

import androidx.annotation.Keep

@Keep
data class AttachFileInfo(
    val attachId: String,
    val attachType: String,
    val src: String
)
