package com.nearme.note.activity.richedit

import android.os.Bundle
import com.nearme.note.db.AppDatabase
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

internal fun findCoverPaintNote(noteState: Bundle): RichNoteWithAttachments? {
    // With no "guid" entry there is nothing to look up, so the function returns null without
    // opening the database.
    val localId = noteState.getString("guid") ?: return null
    val richNoteDao = AppDatabase.getInstance().richNoteDao()
    return richNoteDao.getByLocalIdNoDeleteExcludeFolder(localId, FolderInfo.FOLDER_GUID_ENCRYPTED)
}
