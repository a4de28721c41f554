package com.oplus.note.repo.note

import android.content.Context
import android.database.Cursor
import androidx.lifecycle.LiveData
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.FolderItem
import com.oplus.note.repo.note.entity.FolderWithRichNote
import com.oplus.note.repo.note.entity.PaintNoteSearchItemWithFolderName
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteAttachmentsWithFolderName
import com.oplus.note.repo.note.entity.RichNoteCount
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

/**
 * The rich notes as the app's modules read and write them; the app registers its implementation
 * with NoteRepoFactory at start.
 */
interface NoteRepo {
    fun insert(note: RichNoteWithAttachments)

    /** The number of notes in each folder, the recently deleted ones left out. */
    val richNoteCountLiveData: LiveData<List<RichNoteCount>>

    /** The note noteId with its folder; a null id means the most recent note. */
    fun getNote(context: Context, noteId: String?): FolderWithRichNote

    /** Up to size notes of folder folderId with the folder itself. */
    fun getFolderAndNoteList(context: Context, folderId: String?, size: Int): FolderWithRichNote

    /** The most recent note that holds a summary, or null when there is none. */
    fun getLatestSummaryNote(context: Context): FolderWithRichNote?

    fun getFolderItemList(context: Context): List<FolderItem>?

    /** The summary of note as (title, content) pairs. */
    fun getSummaryList(context: Context, note: RichNoteWithAttachments?): List<Pair<String, String>>

    fun checkAgreeUserInstructions(context: Context): Boolean

    /** The notes neither deleted nor encrypted whose text contains keyword, which comes escaped as NotesSearchProvider.sqliteEscape escapes it. */
    fun queryNoDeleteAndEncryptedCursor(keyword: String): Cursor?

    /**
     * The notes neither deleted nor encrypted whose title or text contains query, with the columns
     * local_id, title, text and folder_id.
     */
    fun findNotes(query: String): Cursor?

    /** Saves a new plain-text note id in folder folderId (the default folder when null or unknown). */
    fun createNote(id: String, title: String, content: String, folderId: String?)

    /** The notes of ids that are neither deleted nor encrypted. */
    fun getNotesByIds(context: Context, ids: Set<String>): List<RichNote>

    /** Every rich note with its attachments and folder name, as the system search indexes them. */
    fun findAllRichNoteAttachmentsWithFolderName(): List<RichNoteAttachmentsWithFolderName>

    /** The rich notes changed in the minute before currentTime, with attachments and folder name. */
    fun findAllRichNoteAttachmentsWithFolderNameInLastMinute(currentTime: Long): List<RichNoteAttachmentsWithFolderName>

    /** Every paint note as the search shows it, with its folder name. */
    fun findAllPaintNoteSearchItemsWithFolderName(): List<PaintNoteSearchItemWithFolderName>

    /** The paint notes changed in the minute before currentTime, with their folder name. */
    fun findPaintNoteSearchItemsWithFolderNameInLastMinute(currentTime: Long): List<PaintNoteSearchItemWithFolderName>

    /** Each attachment id of note localId with its offset in the note's text. */
    fun getAttrPositionInNote(localId: String): Map<String, Int>

    /** The recognised text of a speech attachment, empty when it has none. */
    fun getSpeechText(attachment: Attachment): String
}
