/*
 * Makes sure the rich note's folder exists, keyed by its local id.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.nearme.note.logic.ThumbFileManager
import com.oplus.note.repo.note.entity.RichNote

fun ensureRichNoteFolder(richNote: RichNote) {
    ThumbFileManager.ensureRichNoteFolderExist(richNote.localId)
}
