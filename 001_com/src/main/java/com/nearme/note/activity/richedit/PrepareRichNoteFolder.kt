/*
 * Ensures the storage folder for a rich note exists, keyed by its local id.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.logic.ThumbFileManager
import com.oplus.note.repo.note.entity.RichNote

fun NoteViewRichEditViewModel.prepareRichNoteFolder(rn: RichNote) {
    ThumbFileManager.ensureRichNoteFolderExist(rn.localId)
}
