/*
 * Converts a stored note with its attachments into the editor's RichData model on the IO
 * dispatcher.
 */
package com.nearme.note.model

import com.nearme.note.activity.richedit.entity.RichData
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun convert(note: RichNoteWithAttachments): RichData = withContext(Dispatchers.IO) {
    note.toRichData()
}
