package com.oplus.note.repo.note.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded
import com.oplus.note.repo.note.NoteRepo

/**
 * A rich note with its attachments and the name of its notebook, as the search index reads them.
 */
data class RichNoteAttachmentsWithFolderName(
    @ColumnInfo(name = "name")
    var folderName: String,
    @Embedded
    val richNoteWithAttachments: RichNoteWithAttachments
) {

    /** The note's title as the search indexes it. */
    @Suppress("UNUSED_PARAMETER")
    fun getTitle(repo: NoteRepo?): String = richNoteWithAttachments.richNote.title ?: ""

    /** The note's text, followed by the recognised text of its speech log when it has one. */
    fun getText(repo: NoteRepo?): String {
        val text = richNoteWithAttachments.richNote.text
        val lrcId = richNoteWithAttachments.speechLogInfo?.voiceLrcId ?: return text
        val lrc = richNoteWithAttachments.attachments?.firstOrNull { it.attachmentId == lrcId } ?: return text
        val speech = repo?.getSpeechText(lrc).orEmpty()
        return if (speech.isEmpty()) text else "$text\n$speech"
    }
}
