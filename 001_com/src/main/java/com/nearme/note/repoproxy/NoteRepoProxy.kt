package com.nearme.note.repoproxy

import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.nearme.note.activity.richedit.aigc.SummaryVisitorUtils
import com.nearme.note.db.AppDatabase
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.model.RichNoteTransformer
import com.nearme.note.util.LrcUtils
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.util.SortRule
import com.oplus.cloud.sync.richnote.RichNoteFactory
import com.oplus.note.repo.note.NoteRepo
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderItem
import com.oplus.note.repo.note.entity.FolderWithRichNote
import com.oplus.note.repo.note.entity.PaintNoteSearchItemWithFolderName
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteAttachmentsWithFolderName
import com.oplus.note.repo.note.entity.RichNoteCount
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

/**
 * Implements NoteRepo, which RepoProxyInitializer registers with NoteRepoFactory, over the app's
 * rich-note repository and the rich-note and paint-note DAOs.
 */
class NoteRepoProxy : NoteRepo {

    private val richNoteDao get() = AppDatabase.getInstance().richNoteDao()
    private val paintNoteDao get() = AppDatabase.getInstance().paintNoteDao()

    override fun insert(note: RichNoteWithAttachments) {
        RichNoteRepository.insert(note)
    }

    override val richNoteCountLiveData: LiveData<List<RichNoteCount>>
        get() = RichNoteRepository.getRichNoteCountGroupByFolder() ?: MutableLiveData(emptyList())

    override fun getNote(context: Context, noteId: String?): FolderWithRichNote {
        val note = if (noteId == null) {
            richNoteDao.getAllRichNoteWithAttachments(SortRule.readSortRule(context)).firstOrNull()
        } else {
            RichNoteRepository.getRichNoteWithAttachments(noteId)
        }
        return folderWithNotes(context, note?.richNote?.folderGuid, listOfNotNull(note))
    }

    override fun getFolderAndNoteList(context: Context, folderId: String?, size: Int): FolderWithRichNote {
        val sort = SortRule.readSortRule(context)
        val notes = if (folderId == null || folderId == FolderFactory.FOLDER_GUID_ALL_NOTES) {
            richNoteDao.getAllRichNoteWithAttachments(sort)
        } else {
            richNoteDao.getAllRichNoteWithAttachments(folderId, sort)
        }
        return folderWithNotes(context, folderId, notes.take(size))
    }

    override fun getLatestSummaryNote(context: Context): FolderWithRichNote? {
        val note = richNoteDao.getAllRichNoteWithAttachments(SortRule.readSortRule(context))
            .firstOrNull { it.speechLogInfo != null } ?: return null
        return folderWithNotes(context, note.richNote.folderGuid, listOf(note))
    }

    private fun folderWithNotes(context: Context, folderId: String?, notes: List<RichNoteWithAttachments>) =
        FolderWithRichNote(
            // "All notes" is no stored folder: it is made as the notebook screens make it.
            folderId?.let {
                AppDatabase.getInstance().foldersDao().findByGuid(it)
                    ?: if (FolderFactory.isAllNotesFolder(it)) FolderFactory.regenerateAllNotesFolder(context) else null
            },
            notes,
            SortRule.readSortRule(context) == SortRule.SORT_RULE_BY_CREATE_TIME,
            FolderFactory.FOLDER_GUID_ALL_NOTES,
            null,
            checkAgreeUserInstructions(context)
        )

    /** The drawer's folders with their note counts, the encrypted folder left out. */
    override fun getFolderItemList(context: Context): List<FolderItem>? =
        AppDatabase.getInstance().foldersDao().getDrawerRichNoteFolderInfoSync()

    override fun getSummaryList(context: Context, note: RichNoteWithAttachments?): List<Pair<String, String>> =
        note?.let { SummaryVisitorUtils.getSummaryList(context, it) } ?: emptyList()

    override fun checkAgreeUserInstructions(context: Context): Boolean =
        PrivacyPolicyHelper.isAgreeUserNotice(context)

    /**
     * The keyword comes escaped with '/' for RichNoteDao.search and its quotes doubled as in an SQL
     * literal (NotesSearchProvider.sqliteEscape); it is bound as a parameter, so the quotes are undone.
     */
    override fun queryNoDeleteAndEncryptedCursor(keyword: String): Cursor? {
        return richNoteDao.search("%${keyword.replace("''", "'")}%", keyword, FolderFactory.FOLDER_GUID_RECENT_DELETE)
    }

    /** The query's % and _ are escaped with '/', as RichNoteDao.searchFromGemini expects. */
    override fun findNotes(query: String): Cursor? {
        val escaped = query.replace("/", "//").replace("%", "/%").replace("_", "/_")
        return richNoteDao.searchFromGemini("%$escaped%", query, FolderFactory.FOLDER_GUID_RECENT_DELETE)
    }

    /** The content is the note's text; its rich text is made from it as the provider's inserts do. */
    override fun createNote(id: String, title: String, content: String, folderId: String?) {
        val now = System.currentTimeMillis()
        val note = RichNoteFactory.createRichNote(id, now)
        note.title = title
        note.rawTitle = if (title.isEmpty()) null else "<div>${TextUtils.htmlEncode(title)}</div>"
        note.text = content
        note.rawText = RichNoteTransformer.transformerRawText(title, content, ArrayList())[1]
        note.updateTime = now
        folderId?.takeIf { AppDatabase.getInstance().foldersDao().findByGuid(it) != null }?.let { note.folderGuid = it }
        RichNoteRepository.insert(note)
    }

    override fun getNotesByIds(context: Context, ids: Set<String>): List<RichNote> =
        richNoteDao.findByGuids(ids).filter { it.encrypted != 1 && it.recycleTime == 0L && !it.deleted }

    override fun findAllRichNoteAttachmentsWithFolderName(): List<RichNoteAttachmentsWithFolderName> =
        richNoteDao.findAllRichNoteAttachmentsWithFolderName()

    override fun findAllRichNoteAttachmentsWithFolderNameInLastMinute(currentTime: Long): List<RichNoteAttachmentsWithFolderName> =
        richNoteDao.findAllRichNoteAttachmentsWithFolderNameInLastMinute(currentTime)

    override fun findAllPaintNoteSearchItemsWithFolderName(): List<PaintNoteSearchItemWithFolderName> =
        paintNoteDao.findAllPaintNoteSearchItemsWithFolderName()

    override fun findPaintNoteSearchItemsWithFolderNameInLastMinute(currentTime: Long): List<PaintNoteSearchItemWithFolderName> =
        paintNoteDao.findPaintNoteSearchItemsWithFolderNameInLastMinute(currentTime)

    /** Each attachment id of the note's HTML with its offset in the note's flattened text. */
    override fun getAttrPositionInNote(localId: String): Map<String, Int> {
        val html = richNoteDao.getRichNoteByLocalId(localId)?.htmlText ?: return emptyMap()
        return HashMap(AttachmentIndexNodeVisitor().parse(html))
    }

    /**
     * The recognised text of a speech attachment: its own speech log for a log attachment, else the
     * log that its asrAttachId names; paragraphs joined by new lines.
     */
    override fun getSpeechText(attachment: Attachment): String {
        val lrc = if (attachment.type == Attachment.TYPE_SPEECH_LRC || attachment.type == Attachment.TYPE_IDENTIFY_VOICE_LRC) {
            attachment
        } else {
            attachment.extra?.asrAttachId?.let { RichNoteRepository.findAttachment(it) }
        } ?: return ""
        return LrcUtils.getSpeechLogInfoList(lrc)?.joinToString("\n") { it.paragraph } ?: ""
    }
}
