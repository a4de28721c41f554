/*
 * Queries a note by local id through queryByLocalIdNoDelete, then converts it to RichData on the
 * IO dispatcher; null when nothing is found.
 */
package com.nearme.note.model

import com.nearme.note.activity.richedit.entity.RichData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun findNoDelete(guid: String): RichData? = withContext(Dispatchers.IO) {
    val richNoteWithAttachments = RichNoteRepository.queryByLocalIdNoDelete(guid)
    if (richNoteWithAttachments != null) {
        return@withContext RichNoteRepository.convert(richNoteWithAttachments)
    }
    null
}
