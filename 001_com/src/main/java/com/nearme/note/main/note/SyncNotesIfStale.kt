package com.nearme.note.main.note

import android.content.Context
import com.nearme.note.MyApplication
import com.nearme.note.control.list.NoteListHelper
import com.nearme.note.model.RichNoteRepository

internal suspend fun syncNotesIfStale() {
    val globalContext = MyApplication.appContext
    val sharedPreferences = globalContext.getSharedPreferences(
        "note_mode",
        Context.MODE_PRIVATE
    )
    // A missing key reads as 0, so the first run always syncs.
    val lastSyncTime = sharedPreferences.getLong("sync_date", 0L)
    // Skip when the last sync is under a minute old and nothing was modified locally
    if (System.currentTimeMillis() - lastSyncTime <= 60 * 1000 && !RichNoteRepository.hasModifyNotes()) return
    NoteListHelper.startSynchronizeByCloudkit(false)
}
