/*
 * Groups HTML text, plain text and attachments, each defaulting to null.
 */
package com.oplus.notes.webview.data.clipboard

import androidx.annotation.Keep

@Keep
data class ClipDataInfo(
    val htmlText: String? = null,
    val plainText: String? = null,
    val attachFileList: List<AttachFileInfo>? = null
)
