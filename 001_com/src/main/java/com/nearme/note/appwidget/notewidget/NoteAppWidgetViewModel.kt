package com.nearme.note.appwidget.notewidget

import android.content.Context
import com.nearme.note.model.RichNoteRepository
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

/**
 * State of the note widget: the note waiting to be shown by a widget the launcher is adding, and
 * the request codes of the widget's open-note and create-note intents.
 */
class NoteAppWidgetViewModel private constructor() {
    val openNoteRequestCode = REQUEST_CODE_OPEN_NOTE
    val createNoteRequestCode = REQUEST_CODE_CREATE_NOTE

    /** The note a widget shows: the note of [guid] unless it is deleted. */
    fun query(guid: String?): RichNoteWithAttachments? =
        guid?.let { RichNoteRepository.queryByLocalIdNoDelete(it) }

    /** The record of [guid] in any state. */
    fun getRichNoteWithAttachments(guid: String): RichNoteWithAttachments? =
        RichNoteRepository.getRichNoteWithAttachments(guid)

    companion object {
        private const val REQUEST_CODE_OPEN_NOTE = 1000
        private const val REQUEST_CODE_CREATE_NOTE = 1001

        private val instance by lazy { NoteAppWidgetViewModel() }

        @Volatile
        private var noteOfPendingAddToWidget: RichNoteWithAttachments? = null

        @JvmStatic
        fun getInstance(context: Context): NoteAppWidgetViewModel = instance

        /** The note the next widget added to the home screen shows; null when none is waiting. */
        @JvmStatic
        fun setNoteOfPendingAddToWidget(note: RichNoteWithAttachments?) {
            noteOfPendingAddToWidget = note
        }

        @JvmStatic
        fun getNoteOfPendingAddToWidget(): RichNoteWithAttachments? = noteOfPendingAddToWidget
    }
}
