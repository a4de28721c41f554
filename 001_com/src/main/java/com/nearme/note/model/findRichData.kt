/*
 * Loads a note by local id and converts it to RichData on the IO dispatcher, returning null when
 * nothing matches.
 */
package com.nearme.note.model

import com.nearme.note.activity.richedit.entity.RichData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun find(guid: String): RichData? = withContext(Dispatchers.IO) {
    val richNoteWithAttachments = RichNoteRepository.queryByLocalId(guid)
    if (richNoteWithAttachments != null) {
        return@withContext RichNoteRepository.convert(richNoteWithAttachments)
    }
    null
}
