/*
 * Makes sure a note's rich-note folder exists, using the note's localId as the folder key.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.nearme.note.logic.ThumbFileManager
import com.oplus.note.repo.note.entity.RichNote

internal suspend fun ensureRichNoteFolderForNote(note: RichNote) {
    ThumbFileManager.ensureRichNoteFolderExist(note.localId)
}
