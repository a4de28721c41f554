/*
 * A card's text, link, cover and source fields. Every field has an empty or zero default, and
 * deeplink, error, the load flag and fromType can change after construction.
 */
package com.oplus.note.repo.note.entity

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
    val sourceLabel: String = "",
    var deeplink: String = "",
    var error: String = "",
    var contentLoaded: Boolean = false,
    var fromType: Int = 0,
)
