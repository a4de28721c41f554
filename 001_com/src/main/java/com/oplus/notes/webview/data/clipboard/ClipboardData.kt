/*
 * Holds clipboard text in several forms; only htmlText is var, so it can be reassigned after
 * construction.
 */
package com.oplus.notes.webview.data.clipboard

import androidx.annotation.Keep

@Keep
data class ClipboardData(
    val plainText: String? = null,
    var htmlText: String? = null,
    val noteHtmlText: String? = null,
    val documentSummaryHtmlText: String? = null
)
