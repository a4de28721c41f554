/*
 * Asks ThumbFileManager to make sure a folder exists for this rich note, keyed by the note's local
 * id.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.logic.ThumbFileManager
import com.oplus.note.repo.note.entity.RichNote

class EnsureNoteFolderCoroutine(
    private val note: RichNote,
) {
    operator fun invoke() {
        ThumbFileManager.ensureRichNoteFolderExist(note.localId)
    }
}
