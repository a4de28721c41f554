/*
 * Deletes one attachment by id through RichNoteRepository, with no checks of its own.
 */
package com.nearme.note.activity.richedit.thirdlog

import com.nearme.note.model.RichNoteRepository

internal fun deleteThirdLogImageAttachment(attachmentId: String) {
            RichNoteRepository.deleteAttachment(attachmentId)
        }
