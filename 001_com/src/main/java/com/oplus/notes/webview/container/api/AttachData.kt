/*
 * Describes one attachment insertion: placement flags and anchor ids, plus nullable payloads for a
 * card, image, record, paint, contact, schedule, file or video, each null by default.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep
import com.oplus.note.repo.note.entity.CardAttr

@Keep
data class AttachData(
    val addToPrevGroup: Boolean = false,
    val insertToEndInNonEditMode: Boolean = true,
    val insertToLastNonEmptyParagraph: Boolean = false,
    val afterAttachId: String? = null,
    val card: CardAttr? = null,
    val image: ImageInfo? = null,
    val record: RecordAttr? = null,
    val paintInfo: PaintInfo? = null,
    val contactCard: ContactCardAttr? = null,
    val scheduleCard: ScheduleCardAttr? = null,
    val fileCard: FileCardData? = null,
    val videoCard: VideoData? = null,
    val isInsertByTransform: Boolean = false,
    val notInsertIfNextNodeIsPaint: Boolean = false,
    val insertAfterToAttachid: String = "",
    val insertPosition: Int? = null
)
