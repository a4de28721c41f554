/*
 * Reloads this paint note and its attachments from the repository by id; the result may be null.
 */
package com.oplus.cloudkit

import com.nearme.note.model.PaintNoteRepository
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments

suspend fun PaintNoteWithAttachments.relate1(): PaintNoteWithAttachments? {
    return PaintNoteRepository.queryBy(this.paintNote.id)
}
