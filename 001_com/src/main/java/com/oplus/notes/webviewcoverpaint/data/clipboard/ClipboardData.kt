package com.oplus.notes.webviewcoverpaint.data.clipboard

import androidx.annotation.Keep

/**
 * 剪贴板数据
 */
@Keep
data class ClipboardData(
    val plainText: String? = null,
    val htmlText: String? = null,
    val noteHtmlText: String? = null,
    val documentSummaryHtmlText: String? = null
)
