/*
 * Holds one note's text, titles, skin and folder; localId defaults to a random UUID and both
 * timestamps to the current time at construction, while attachments, extra, state and topTime stay
 * mutable.
 */
package com.nearme.note.util

import com.oplus.note.repo.note.entity.RichNoteExtra
import java.util.UUID

data class NoteItem(
    val localId: String = UUID.randomUUID().toString(),
    val createTime: Long = System.currentTimeMillis(),
    val updateTime: Long = System.currentTimeMillis(),
    val title: String? = null,
    val rawTitle: String? = null,
    val text: String,
    val rawText: String,
    val skinId: String,
    val folderId: String,
    var attachments: List<AttachmentItem>? = null,
    var extra: RichNoteExtra? = null,
    var state: Int = 0,
    var topTime: Long = 0L
)
