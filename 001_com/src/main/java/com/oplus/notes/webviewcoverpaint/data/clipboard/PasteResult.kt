package com.oplus.notes.webviewcoverpaint.data.clipboard

import androidx.annotation.Keep

/**
 * 粘贴结果
 */
@Keep
data class PasteResult(
    val pasted: Boolean,
    val clipboardData: ClipboardData? = null
)
