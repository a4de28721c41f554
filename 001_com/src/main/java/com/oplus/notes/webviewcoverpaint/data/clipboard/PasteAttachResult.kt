package com.oplus.notes.webviewcoverpaint.data.clipboard

import androidx.annotation.Keep

/**
 * 附件粘贴结果
 */
@Keep
data class PasteAttachResult(
    val result: Boolean,
    val type: String,
    val src: String,
    val attachId: String,
    val picWidth: Int,
    val picHeight: Int
)
