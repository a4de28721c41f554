package com.nearme.note.paint

import android.content.Context
import com.nearme.note.model.PaintNoteRepository

/**
 * Pins and unpins paint notes for the paint screen's menu.
 */
class NotesRepository private constructor() {

    companion object {
        private val instance = NotesRepository()

        @JvmStatic
        fun getInstance(context: Context): NotesRepository = instance
    }

    /**
     * Pins the note when it is not pinned and unpins it when it is; returns the note's top time
     * afterwards: the time it was pinned, or 0 when it is unpinned or not found.
     */
    suspend fun topTime(noteId: String): Long {
        val note = PaintNoteRepository.queryBy(noteId)?.paintNote ?: return 0L
        val topTime = if (note.topTime > 0) 0L else System.currentTimeMillis()
        PaintNoteRepository.updateTopTimeSuspend(noteId, topTime)
        return topTime
    }
}
