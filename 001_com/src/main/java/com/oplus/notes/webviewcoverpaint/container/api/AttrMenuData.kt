/*
 * Value object for a clicked attribute menu. It holds the attachment id and the text, plus an
 * optional card or image. Fields default to empty strings or null.
 */
package com.oplus.notes.webviewcoverpaint.container.api

import androidx.annotation.Keep
import com.oplus.note.repo.note.entity.CardAttr

@Keep
data class AttrMenuData(
    val clickAttachId: String = "",
    val text: String = "",
    val card: CardAttr? = null,
    val image: ImageInfo? = null
)
