/*
 * Searches notes that are already loaded in memory for a keyword and builds one flat,
 * display-ready result list. search() runs three passes: note text and title, paint-note titles,
 * and file-attachment names. It puts content and paint hits under a viewType 4 header, then
 * attachment hits under a viewType 5 header. The attachment hits are sorted by
 * SearchItemComparator, which calls back into getFileModifiedTime on this instance. queryByFolder
 * goes to the note repository for a cursor instead. The index lifecycle members do nothing, and
 * isEnabled reports false.
 */
package com.oplus.note.search.local

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.util.Log
import com.nearme.note.activity.richedit.aigc.AiKitUpperScreenScrollHandler
import com.oplus.note.data.third.ThirdLogParagraph
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.NoteRepoFactory
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.PaintNoteSearchItem
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.search.NoteSearchResult
import com.oplus.note.search.NoteSearchResultItem
import com.oplus.note.search.NoteSearchService
import java.io.File

/**
 * 本地搜索。
 * - queryByFolder :查库
 * - search        :进行搜索
 */
@SuppressLint("Recycle")
class LocalNoteSearcher(private val context: Context) : NoteSearchService {
    var paragraphProvider: ((Attachment) -> List<ThirdLogParagraph>)? = null

    /**
     * Every index hook is an empty body or a constant, so callers can run init, rebuild or sync at
     * any time without effect.
     */
    override fun init() { }
    override fun isInit(): Boolean = true
    override fun setCallback(getSpeechLogInfoList: AiKitUpperScreenScrollHandler) { }
    override fun setIndexedIds(ids: Set<String>, force: Boolean) { }
    override fun isEnabled(): Boolean = false
    override suspend fun rebuildIndex(force: Boolean, keepExisting: Boolean) { }
    override suspend fun syncIndex(force: Boolean) { }

    /**
     * Hands the keyword straight to the repository. It returns null, never throwing, when no
     * repository is registered or when the query throws.
     */
    override fun queryByFolder(folder: Folder, keyword: String): Cursor? {
        val repo = NoteRepoFactory.noteRepo
        if (repo == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteSearchLocal", "query failed noteRepo is null")
            return null
        }
        return try {
            repo.queryNoDeleteAndEncryptedCursor(keyword)
        } catch (t: Throwable) {
            androidx.room.a_2.c("query e: ", t, NoteLoggers.untitledLogger, 3, "NoteSearchLocal")
            null
        }
    }

    /**
     * Builds the result in a fixed order. For example, 2 content hits, 1 paint hit and 2 file hits
     * give [header4(3), c, c, p, header5(2), f, f]. Each header's typeListSize is the count of the
     * items after it, not counting the header.
     */
    override fun search(
        keyword: String,
        folder: Folder,
        notes: List<RichNoteWithAttachments>,
        paintNotes: List<PaintNoteSearchItem>
    ): NoteSearchResult {
        val groups = mutableListOf<NoteSearchResultItem>()

        val contentGroupList = searchInternal(keyword, notes)
        contentGroupList.takeIf { it.isNotEmpty() }?.let { items ->
            groups.addAll(items)
        }
        val paintNoteGroup = searchPaintNote(keyword, paintNotes)
        groups.addAll(paintNoteGroup)
        // The size is read before the header is inserted, so the header never counts itself, and
        // no header is added when nothing matched.
        if (groups.isNotEmpty()) {
            val groupSize = groups.size
            groups.add(0, NoteSearchResultItem(viewType = 4, typeListSize = groupSize))
        }
        // Attachments are searched across all given notes, not only content matches, so one note
        // can appear both as a content hit and as a file hit.
        val attachmentGroups = searchAttachments(keyword, notes)
        attachmentGroups.takeIf { it.isNotEmpty() }?.let { items ->
            items.sortWith(SearchItemComparator(this))
            val size = items.size
            items.add(0, NoteSearchResultItem(viewType = 5, typeListSize = size))
            groups.addAll(items)
        }
        val keywords = ArrayList<String>().apply { add(keyword) }
        return NoteSearchResult(groups, keywords)
    }

    /**
     * Null entries are skipped because matchNoteContent returns false for them. Matches are
     * reordered with a comparator only when the list is non-empty.
     */
    private fun searchInternal(
        keyword: String,
        notes: List<RichNoteWithAttachments?>,
    ): MutableList<NoteSearchResultItem> {
        val resultMap = mutableListOf<NoteSearchResultItem>()
        notes.forEach { note ->
            if (matchNoteContent(keyword, note)) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteSearchLocal", "searchInternal content matched")
                val fileResultItem = NoteSearchResultItem(
                    viewType = 1,
                    data = note,
                )
                resultMap.add(fileResultItem)
            }
        }
        if (resultMap.isNotEmpty()) {
            resultMap.sortWith(androidx.appsearch.app.a_2(1))
        }
        return resultMap
    }

    /**
     * Keeps the input order, with no sort. A missing title counts as an empty string, and
     * String.contains is case-sensitive here.
     */
    private fun searchPaintNote(
        keyword: String,
        paintNotes: List<PaintNoteSearchItem>
    ): MutableList<NoteSearchResultItem> {
        val resultList = mutableListOf<NoteSearchResultItem>()
        paintNotes.forEach { item ->
            val text = item.title ?: ""
            val inputKeyword = com.oplus.nearx.track.internal.ext.a_2.c(text)
            if (inputKeyword.contains(keyword)) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteSearchLocal", "searchInternal paintNote content matched")
                val resultItem = NoteSearchResultItem(
                    viewType = 1,
                    paintData = item,
                )
                resultList.add(resultItem)
            }
        }
        return resultList
    }

    private fun searchAttachments(
        keyword: String,
        notes: List<RichNoteWithAttachments?>,
    ): MutableList<NoteSearchResultItem> {
        val result = mutableListOf<NoteSearchResultItem>()
        notes.forEach { note ->
            note?.attachments?.forEach { attachment ->
                val isFile = attachment.type == 10 || attachment.type == 14
                val fileName = attachment.fileName
                if (isFile && !fileName.isNullOrEmpty()) {
                    val inputKeyword = com.oplus.nearx.track.internal.ext.a_2.c(fileName)
                    if (inputKeyword.contains(keyword)) {
                        val fileResultItem = NoteSearchResultItem(
                            viewType = 3,
                            data = note,
                            attachment = attachment,
                        )
                        result.add(fileResultItem)
                    }
                }
            }
        }
        return result
    }

    /**
     * A note matches when either its text or its title contains the keyword. It returns false when
     * the note or its richNote is null.
     */
    private fun matchNoteContent(keyword: String, note: RichNoteWithAttachments?): Boolean {
        val richNote = note?.richNote ?: return false
        return com.oplus.nearx.track.internal.ext.a_2.c(richNote.text).contains(keyword) ||
            com.oplus.nearx.track.internal.ext.a_2.c(richNote.title.toString()).contains(keyword)
    }

    /**
     * Returns 0 when the attachment or its path is null or the lookup throws. File.lastModified
     * also yields 0 for a file that does not exist.
     */
    fun getFileModifiedTime(attachment: Attachment?): Long {
        val path = attachment?.absolutePath(context) ?: return 0L
        return try {
            File(path).lastModified()
        } catch (e: Throwable) {
            androidx.room.a_2.c("getFileModifiedTime e ", e, NoteLoggers.untitledLogger, 3, "NoteSearchLocal")
            0L
        }
    }
}
