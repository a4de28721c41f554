/*
 * Fetches a notebook folder with its notes through the note repo on the IO dispatcher, passing
 * size through.
 */
package com.nearme.note.model

import android.content.Context

import com.oplus.note.repo.note.NoteRepoFactory
import com.oplus.note.repo.note.entity.FolderWithRichNote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun findRecentNoteByNoteBookId(
    context: Context,
    noteBookId: String,
    size: Int
): FolderWithRichNote? = withContext(Dispatchers.IO) {
    try {
        // Yields null when no note repo is available; any thrown error is printed and also gives
        // null.
        val noteRepo = NoteRepoFactory.getNoteRepo() ?: return@withContext null
        noteRepo.getFolderAndNoteList(context, noteBookId, size)
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}
