/*
 * Clip content as HTML text, plain text and attachments, each nullable and defaulting to null.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep

@Keep
data class BlockClipData(
    val htmlText: String? = null,
    val plainText: String? = null,
    val attachFileList: List<BlockAttachFile>? = null,
)
