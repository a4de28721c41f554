/*
 * Performs the same folder preparation as the RichNote overload, taking the local id directly.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.logic.ThumbFileManager

fun NoteViewRichEditViewModel.prepareRichNoteFolder(mLoaclId: String) {
    ThumbFileManager.ensureRichNoteFolderExist(mLoaclId)
}
