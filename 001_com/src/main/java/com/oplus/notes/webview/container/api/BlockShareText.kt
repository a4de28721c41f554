/*
 * Pairs the HTML and plain-text forms of shared content; either may be null.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep

@Keep
data class BlockShareText(
        val htmlText: String?,
        val plainText: String?
)
