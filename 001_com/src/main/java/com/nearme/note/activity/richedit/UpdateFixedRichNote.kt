/*
 * Writes the given rich note back to storage through the repository's update call.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.model.RichNoteRepository
import com.oplus.note.repo.note.entity.RichNote

fun NoteViewRichEditViewModel.updateFixedRichNote(rn: RichNote) {
    RichNoteRepository.update(rn)
}
