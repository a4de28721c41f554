/*
 * Makes sure the rich-note folder for the given local id exists.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.nearme.note.logic.ThumbFileManager

internal suspend fun ensureRichNoteFolderForLocalId(localId: String) {
    ThumbFileManager.ensureRichNoteFolderExist(localId)
}
