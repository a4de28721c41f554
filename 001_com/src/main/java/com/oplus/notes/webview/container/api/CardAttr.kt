/*
 * Holds one card's text, links and source package; every field defaults to empty, and only
 * deeplink and error can be reassigned.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep

@Keep
data class CardAttr(
    val title: String = "",
    val subTitle: String = "",
    val content: String = "",
    val url: String = "",
    val cover: String = "",
    val attachId: String = "",
    val packageName: String = "",
    var deeplink: String = "",
    var error: String = "",
)
