/*
 * Bundles the clicked attachment id and text with optional card, image and paint details. By
 * default both strings are empty and shouldScroll is true.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep
import com.oplus.note.repo.note.entity.CardAttr

@Keep
data class AttrMenuData(
    val clickAttachId: String = "",
    val text: String = "",
    val card: CardAttr? = null,
    val image: ImageInfo? = null,
    val paintInfo: PaintInfo? = null,
    val shouldScroll: Boolean = true
)
