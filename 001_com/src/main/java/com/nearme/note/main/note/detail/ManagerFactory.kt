/*
 * Hands out one of two note detail managers by note type, each built lazily from the same fragment
 * on first request and then reused.
 */
package com.nearme.note.main.note.detail

import com.nearme.note.main.note.detail.NoteDetailManager.NoteType

class ManagerFactory(fragment: NoteDetailFragment) {
    private val textNoteManager by lazy { createManager(fragment) }
    private val paintNoteManager by lazy { createPaintNoteManager(fragment) }

    /**
     * Any type other than TEXT, which here means PAINT, gets the paint manager.
     */
    fun getManager(type: NoteType): NoteDetailManager {
        return if (type == NoteType.TEXT) textNoteManager else paintNoteManager
    }

    companion object {
        /** The text note manager (its lazy initializer). */
        @JvmStatic
        fun createManager(fragment: NoteDetailFragment) = NoteDetailTextManager(fragment)

        /** The paint note manager (its lazy initializer). */
        @JvmStatic
        fun createPaintNoteManager(fragment: NoteDetailFragment) = NoteDetailPaintManager(fragment)
    }
}
