/*
 * Asks ThumbFileManager to ensure the folder for the note's local id exists.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.logic.ThumbFileManager
import com.oplus.note.repo.note.entity.RichNote

internal fun ensureNoteFolderExists(note: RichNote) {
    ThumbFileManager.ensureRichNoteFolderExist(note.localId)
}
