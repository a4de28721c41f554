/*
 * Looks up a folder by guid through the app database's folder DAO, blocking the calling thread.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.db.AppDatabase
import com.oplus.note.repo.note.entity.Folder

fun NoteViewRichEditViewModel.findFolderByGuid(guid: String): Folder? {
    return AppDatabase.getInstance().foldersDao().findByGuid(guid)
}
