package com.nearme.note.main.note.detail

import com.nearme.note.main.note.detail.NoteDetailManager.NoteType

class ManagerFactory(fragment: NoteDetailFragment) {
    private val textNoteManager by lazy {
        NoteDetailTextManager(fragment)
    }
    private val paintNoteManager by lazy {
        NoteDetailPaintManager(fragment)
    }

    fun getManager(type: NoteType): NoteDetailManager {
        // Any type other than TEXT gets the paint manager. Each manager is built on first request
        // and then reused.
        return if (type == NoteType.TEXT) textNoteManager else paintNoteManager
    }
}
