/*
 * Pairs a text note summary and a paint note, which Room fills from columns named with the
 * prefixes below, and exposes fields common to both.
 */
package com.oplus.note.repo.note.entity

import androidx.room.Embedded

data class NoteHomePage(
    @Embedded(prefix = PREFIX_TEXT_NOTE)
    var textNote: RichNoteSummaryData? = null,
    @Embedded(prefix = PREFIX_PAINT_NOTE)
    var paintNote: PaintNoteHomePage? = null
) {
    /**
     * Each getter takes the text note's value if it is non-null, else the paint note's, else an
     * empty or zero default.
     */
    val folderId: String?
        get() {
            return textNote?.folderGuid ?: paintNote?.folderGuid ?: ""
        }

    val id: String?
        get() {
            return textNote?.localId ?: paintNote?.id ?: ""
        }

    val topTime: Long
        get() {
            return textNote?.topTime ?: paintNote?.topTime ?: 0L
        }

    companion object {
        const val PREFIX_TEXT_NOTE = "text_"
        const val PREFIX_PAINT_NOTE = "paint_"
    }
}
