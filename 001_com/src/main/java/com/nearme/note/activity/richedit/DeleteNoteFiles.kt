/*
 * Deletes the note's folder on external storage and its folder in app data storage, both located
 * from the note guid.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.MyApplication
import com.nearme.note.logic.ThumbFileManager
import com.nearme.note.util.FileUtil

fun NoteViewRichEditViewModel.deleteNoteFiles(guid: String) {
    val folderPath = ThumbFileManager.getFolderPathInSD(guid)
    FileUtil.deleteDirectory(folderPath)
    val folderDataPath = FileUtil.getFolderPathInData(MyApplication.getAppContext(), guid)
    FileUtil.deleteDirectory(folderDataPath)
}
