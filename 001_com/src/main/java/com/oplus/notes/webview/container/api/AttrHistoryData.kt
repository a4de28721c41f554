/*
 * Carries optional attribute objects for one history entry; each defaults to null, so callers fill
 * in only the ones that apply.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep
import com.oplus.note.repo.note.entity.CardAttr

/**
 * Keep stops shrinkers from removing or renaming it.
 */
@Keep
data class AttrHistoryData(
    val addToPrevGroup: Boolean = false,
    val card: CardAttr? = null,
    val image: ImageInfo? = null,
    val record: RecordAttr? = null,
    val paint: PaintAttr? = null,
    val contactCard: ContactCardAttr? = null,
    val scheduleCard: ScheduleCardAttr? = null,
    val fileCard: FileCardData? = null,
)
