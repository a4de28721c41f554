/*
 * Keeps the note database, its search data and the note statistics in step, and converts notes
 * between the stored HTML and the editor's item list. The RichNoteRepository singleton wraps a
 * lazily built dao. Most note writes first rewrite rawText through transToRawText, then refresh
 * the summary through RichNoteSummaryManager, then write the row, then log the operation to
 * DataStatisticsHelper. Hard deletes also remove search data through NoteSearchManagerWrapper. The
 * top-level functions parse rawText and rawTitle into RichData (toRichData), serialize RichData
 * items back into rawText, text and page cards (toRichNoteWithAttachments, resolveItems), and
 * merge a note's title into its body (prependTitleToRichNote).
 */
package com.nearme.note.model

import androidx.annotation.WorkerThread
import com.nearme.note.activity.richlist.RichNoteSummaryManager
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.NoteSearchManagerWrapper
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LiveData
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.activity.richlist.RichNoteSummaryGroupHelper
import com.nearme.note.common.feedbacklog.RichNoteFeedbackLogger
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.FolderUtil
import com.nearme.note.db.NoteInfoDBUtil
import com.nearme.note.util.SortRule
import com.nearme.note.util.filesDirAbsolutePath
import com.nearme.note.util.postMeetingIntentionIfNeed
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.ExtraInfo
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderInfo
import com.nearme.note.util.PrivacyPolicyHelper
import com.oplus.note.repo.note.entity.FolderWithRichNote
import com.oplus.note.repo.note.entity.NoteHomePage
import com.oplus.note.repo.note.entity.NoteSimpleItem
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteCount
import com.oplus.note.repo.note.entity.RichNoteExtra
import com.oplus.note.repo.note.entity.RichNoteSummaryData
import com.oplus.note.repo.note.entity.SourcePackage
import com.oplus.note.repo.note.entity.SpeechKeyPointInfo
import com.oplus.note.repo.note.entity.SpeechLogExtra
import com.oplus.note.repo.note.entity.SpeechLogInfo
import com.oplus.note.repo.note.util.NoteFeatureUtil
import com.oplus.note.utils.GsonUtils
import java.io.File
import android.graphics.Color
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextUtils
import android.util.Log
import android.util.SparseBooleanArray
import com.google.gson.Gson
import com.heytap.okhttp.extension.util.HtmlUtils
import com.heytap.usercenter.accountsdk.utils.GsonUtil
import com.nearme.note.activity.richedit.coverpaint.AdaptationCoverPaintUtil
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.clearExternalItems
import com.nearme.note.activity.richedit.entity.isContentEmptyWithoutCover
import com.nearme.note.activity.richedit.entity.isTitleEmpty
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.richtext.core.entity.AlignFormat
import com.oplus.richtext.core.entity.BoldFormat
import com.oplus.richtext.core.entity.HighlightFormat
import com.oplus.richtext.core.entity.ItalicFormat
import com.oplus.richtext.core.entity.OrderedListFormat
import com.oplus.richtext.core.entity.RichTextEntity
import com.oplus.richtext.core.entity.TextDecorationFormat
import com.oplus.richtext.core.entity.TextSizeRelativeFormat
import com.oplus.richtext.core.entity.TodoListFormat
import com.oplus.richtext.core.entity.UnorderedListFormat
import com.oplus.richtext.core.entity.UnrecognizedFormat
import com.oplus.richtext.core.node.MediaNode
import com.oplus.richtext.core.node.TextNode
import com.oplus.richtext.core.parser.FunctionComparator
import com.oplus.richtext.core.parser.HtmlSpanWriter
import com.oplus.richtext.core.parser.HtmlStandardParser
import com.oplus.richtext.core.parser.RichTextHtmlVisitor
import com.oplus.richtext.core.parser.SortFunction
import com.oplus.richtext.core.spans.AlignSpan
import com.oplus.richtext.core.spans.AttributesSpan
import com.oplus.richtext.core.spans.BoldStyleSpan
import com.oplus.richtext.core.spans.BulletListSpan
import com.oplus.richtext.core.spans.CheckboxGroupSpan
import com.oplus.richtext.core.spans.ItalicStyleSpan
import com.oplus.richtext.core.spans.NumberListSpan
import com.oplus.richtext.core.spans.OrderedListSpan
import com.oplus.richtext.core.spans.TextSizeSpan
import com.oplus.richtext.core.spans.UnderlineSpan
import com.oplus.richtext.core.spans.UnorderedListSpan
import com.oplus.richtext.core.spans.background.BackgroundSpan
import com.oplus.richtext.core.spans.background.TextBackgroundSpan
import com.oplus.richtext.core.spans.checkbox.CheckBoxSpan
import com.oplus.richtext.core.utils.RichTextMarkers
import com.oplus.richtext.transform.manager.htmlTransManager
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.jsoup.Jsoup
import org.jsoup.select.NodeTraversor

/**
 * Singleton repository for notes, attachments and speech logs. Most members reach the database
 * through the lazy dao below. The folder helpers call AppDatabase.getInstance() directly instead.
 */
object RichNoteRepository {
    /**
     * Suspends and runs the lookup on the IO dispatcher, so it can be called from a main-thread
     * coroutine; the nullable dao result is returned unchanged.
     */
    @WorkerThread
    suspend fun getByLocalId(localId: String): RichNoteWithAttachments? = withContext(Dispatchers.IO) {
        dao.getByLocalId(localId)
    }

    /**
     * The order matters. transToRawText rewrites rawText and the summary is computed on the
     * in-memory object before dao.insert, so the stored row carries both. Statistics are logged
     * last with op code "i".
     */
    @WorkerThread
    suspend fun insertBySuspend(data: RichNoteWithAttachments) = withContext(Dispatchers.IO) {
        transToRawText(data)
        RichNoteSummaryManager.instance.updateSummary(data)
        dao.insert(data)
        DataStatisticsHelper.noteDbOps(tag = "RichNoteRepository", ops = "i", data = data.richNote)
    }

    /**
     * Runs the same four steps, in the same order and on the same dispatcher, as insertBySuspend.
     */
    @WorkerThread
    suspend fun insertBySuspendForDetailPage(data: RichNoteWithAttachments) = withContext(Dispatchers.IO) {
        transToRawText(data)
        RichNoteSummaryManager.instance.updateSummary(data)
        dao.insert(data)
        DataStatisticsHelper.noteDbOps(tag = "RichNoteRepository", ops = "i", data = data.richNote)
    }

    /**
     * Wraps the single guid in a set for the batch dao call and returns its row count. Unlike
     * physicallyDeleted, it leaves search data untouched.
     */
    @WorkerThread
    suspend fun maskDeleted(guid: String): Int = withContext(Dispatchers.IO) {
        dao.maskDeleted(mutableSetOf(guid)).also {
            DataStatisticsHelper.noteDbOps(tag = "RichNoteRepository", ops = "d", localId = guid)
        }
    }

    @WorkerThread
    suspend fun physicallyDeleted(guid: String): Int = withContext(Dispatchers.IO) {
        val set = mutableSetOf(guid)
        val value = dao.deletedByGuids(set)

        // NOTE:如果删除的笔记有数据，才需要更新索引数据
        if (value > 0) NoteSearchManagerWrapper.deleteDmpDataByIds(set)
        // Statistics are logged whether or not any row was removed; the dao's count is returned as
        // the result.
        DataStatisticsHelper.noteDbOps(tag = "RichNoteRepository", ops = "d", localId = guid)
        value
    }

    @WorkerThread
    suspend fun update(data: RichNoteWithAttachments, updateTimestamp: Boolean) = withContext(Dispatchers.IO) {
        // Changes the caller's own object before writing: version goes up by one (a note at
        // version 3 is stored as 4) and state is set to 2.
        data.richNote.version++
        data.richNote.state = 2
        transToRawText(data)
        RichNoteSummaryManager.instance.updateSummary(data)
        dao.update(data, updateTimestamp)
        DataStatisticsHelper.noteDbOps(tag = "RichNoteRepository", ops = "u", data = data.richNote)
    }

    /**
     * When onlyAttr is true, only the attribute path in updateInfoForDetailPage runs, with no
     * rawText rewrite and no summary refresh. A second updateForDetailPage overload below takes
     * the data first and has defaults for the flags.
     */
    @WorkerThread
    suspend fun updateForDetailPage(onlyAttr: Boolean, data: RichNoteWithAttachments, updateTimestamp: Boolean) =
        withContext(Dispatchers.IO) {
            if (onlyAttr) {
                updateInfoForDetailPage(data)
            } else {
                data.richNote.version++
                data.richNote.state = 2
                transToRawText(data)
                RichNoteSummaryManager.instance.updateSummary(data)
                dao.update(data, updateTimestamp)
                DataStatisticsHelper.noteDbOps(
                    tag = "RichNoteRepository",
                    ops = "u",
                    data = data.richNote
                )
            }
        }

    /**
     * Applies the same version and state change as update, but writes through
     * updateRichNoteAttribute and skips transToRawText and the summary refresh.
     */
    @WorkerThread
    suspend fun updateInfoForDetailPage(data: RichNoteWithAttachments) = withContext(Dispatchers.IO) {
        data.richNote.version++
        data.richNote.state = 2
        dao.updateRichNoteAttribute(data)
        DataStatisticsHelper.noteDbOps(tag = "RichNoteRepository", ops = "u", data = data.richNote)
    }

    /**
     * Log tag; also passed as the statistics tag by the non-suspending methods.
     */
    const val TAG = "RichNoteRepository"

    /**
     * Built on first access from AppDatabase.getInstance(). Kotlin's default lazy is synchronized,
     * so threads that first read it at the same time get one instance.
     */
    val dao: RichNoteDao by lazy { getRichNoteDao() }

    /** The lazy body of [dao]. */
    @JvmStatic
    fun getRichNoteDao(): RichNoteDao = AppDatabase.getInstance().richNoteDao()

    const val QUERY_STEP_SIZE = 5

    /**
     * The same literal that toRichNoteWithAttachmentsFromHtml puts first in the HTML of an
     * untitled, attachment-only note.
     */
    const val RAW_TEXT_TITLE = "<div class=\"h1\"></br></div>"

    /**
     * Any exception from the dao is logged and becomes 0, so a failure looks the same as an empty
     * result.
     */
    @JvmStatic
    fun queryCountOfCoverPaintNotes(): Int = runCatching {
        dao.queryCountOfCoverPaintNotes()
    }.onFailure {
        NoteLoggers.untitledLogger.error(TAG, "queryCountOfCoverPaintNotes failed：${it.message}")
    }.getOrDefault(0)

    fun findRichNoteWithAttachments(localId: String) : RichNoteWithAttachments? {
        return dao.getRichNoteWithAttachmentByLocalId(localId)
    }

    /**
     * Returns null on failure rather than an empty list, so callers must treat null apart from no
     * notes.
     */
    @JvmStatic
    fun getAllRichNote(): List<RichNote>? {
        return try {
            dao.getAllRichNotes()
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error(TAG, "getAllNote failed:${e.message}")
            null
        }

    }

    /**
     * Logs only whether an attachment was found, not its content.
     */
    fun queryLrcAttachmentById(richNoteId: String, lrcId: String): Attachment? {
        return dao.getLrcAttachmentInfoLrcId(richNoteId, lrcId).also {
            NoteLoggers.untitledLogger.debug(TAG, "queryLrcAttachmentById:${it == null}")
        }
    }

    fun updateNoteStateToModify(noteId: String) {
        dao.updateStateModify(noteId)
    }

    @JvmStatic
    fun getCurrentFolderNotesCount(folderGuid: String): Int {
        return dao.getCurrentFolderNotesCount(folderGuid)
    }

    /**
     * When isEncryptedNotebook is true the count is limited to folderId. Otherwise folderId is
     * ignored and the count of notes outside encryption is returned.
     */
    fun getSearchRichNoteCount(isEncryptedNotebook: Boolean, folderId: String): Int {
        return if (isEncryptedNotebook) {
            dao.getNoteInFolderCount(folderId)
        } else {
            dao.getAllNotEncryptedNoteListCount()
        }
    }

    @JvmStatic
    fun getNextAlarm(currentMillis: Long): RichNote? {
        return dao.getNextAlarm(currentMillis)
    }

    @JvmStatic
    fun getNoteTextCollectCount(day: Int): Int {
        return dao.getNoteTextCollectCount(day)
    }

    @JvmStatic
    fun getNoteArticleCollect(folderGuid: String, day: Int): Int {
        return dao.getNoteArticleCollect(folderGuid, day)
    }

    /**
     * The log line records the list size and whether the dao returned null.
     */
    fun querySpeechNoteByNoteId(noteId: String): List<RichNoteWithAttachments>? {
        val result = dao.getRichNotesByNoteIdOrderByUpdateTime(noteId)
        NoteLoggers.untitledLogger.debug(
            TAG,
            "querySpeechNoteByNoteId: size=${result?.size}  data=${result == null}"
        )
        return result
    }

    fun querySpeechLogBySpeechId(speechId: String): List<SpeechLogInfo>? {
        val result = dao.getSpeechLogBySpeechId(speechId)
        NoteLoggers.untitledLogger.debug(TAG, "querySpeechLogBySpeechId:${result?.size}")
        return result
    }

    /**
     * Reads the sort rule on every call. A stored rule of 0 orders by update time; any other value
     * orders by create time.
     */
    fun querySpeechNoteBySpeechId(speechId: String): List<RichNoteWithAttachments>? {
        val result = if (SortRule.readSortRule() == 0) {
            dao.getRichNotesBySpeechIdByUpdateTime(speechId)
        } else {
            dao.getRichNotesBySpeechIdByCreateTime(speechId)
        }
        NoteLoggers.untitledLogger.debug(
            TAG,
            "querySpeechNoteBySpeechId: size=${result?.size}  data=${result == null}"
        )
        return result
    }

    fun querySpeechLogMarkByRichNoteId(richNoteId: String): String? {
        val result = dao.getSpeechLogMarkOfRichNoteId(richNoteId)
        NoteLoggers.untitledLogger.debug(
            TAG,
            "querySpeechLogMarkByRichNoteId data==null:${result == null}"
        )
        return result
    }

    fun querySpeechLogByRichNoteId(richNoteId: String): SpeechLogInfo? {
        val result = dao.getSpeechLogOfRichNoteId(richNoteId)
        NoteLoggers.untitledLogger.debug(TAG, "querySpeechLogByRichNoteId data==null:${result == null}")
        return result
    }

    fun querySpeechLogBySummaryId(summaryId: String): SpeechLogInfo? {
        val result = dao.getSpeechLogOfSummaryId(summaryId)
        NoteLoggers.untitledLogger.debug(TAG, "querySpeechLog:${result == null}")
        return result
    }

    /**
     * The flags act as a priority. If updateRichNoteTimeAndExtra is true, extra and a current
     * timestamp are written and updateRichNoteExtra is ignored. Otherwise updateRichNoteExtra
     * writes only extra. With both false, the note row is not touched.
     */
    fun updateSpeechLogMark(noteId: String, mark: String,
                            updateRichNoteTimeAndExtra: Boolean = false, updateRichNoteExtra: Boolean = false) {
        val oldNote = dao.queryRichNotesExtra(noteId)
        // A null stored extra is parsed as an empty string. Whenever parsing yields null, a fresh
        // RichNoteExtra is used, so only speechLogExtra is set on it.
        var extra = GsonUtils.fromJson(oldNote.orEmpty(), RichNoteExtra::class.java)
        if (extra == null) {
            extra = RichNoteExtra()
        }
        extra.speechLogExtra = SpeechLogExtra(mark)
        if (updateRichNoteTimeAndExtra) {
            val extraStr = GsonUtils.toJsonString(extra)
            val timeStampAndExtraResult = dao.updateRichNoteTimeStampAndExtra(
                noteId,
                System.currentTimeMillis(),
                extraStr
            )
            NoteLoggers.untitledLogger.debug(TAG, "updateSpeechLogMark timeStampAndExtraResult RESULT: $timeStampAndExtraResult ${extraStr.length}")
        }else if (updateRichNoteExtra) {
            val extraStr = GsonUtils.toJsonString(extra)
            val extraResult = dao.updateRichNoteExtra(noteId, GsonUtils.toJsonString(extra))
            NoteLoggers.untitledLogger.debug(TAG, "updateSpeechLogMark extraResult RESULT: $extraResult ${extraStr.length}")
        }
        // The mark is written to the speech log table in every case, whichever flag was set.
        val speechLogInfoMarkResult = dao.updateSpeechLogInfoMark(noteId, mark)
        NoteLoggers.untitledLogger.debug(TAG, "updateSpeechLogMark speechLogInfoMarkResult RESULT: $speechLogInfoMarkResult ${mark.length}")
    }

    /**
     * Also moves the owning note's timestamp to now, although only the speech log entity changed.
     */
    fun updateSpeechLogEntity(noteId: String, entity: String) {
        val result = dao.updateSpeechLogInfoEntity(noteId, entity)
        dao.updateRichNoteTimeStamp(noteId, System.currentTimeMillis())
        NoteLoggers.untitledLogger.debug(TAG, "updateSpeechLogEntity RESULT: $result ${entity.length}")
    }

    /**
     * Runs the same steps as insert(RichNoteWithAttachments): rewrite rawText, compute the
     * summary, insert, then log.
     */
    fun createSpeechLogNote(data: RichNoteWithAttachments) {
        transToRawText(data)
        RichNoteSummaryManager.instance.updateSummary(data)
        dao.insert(data)
        DataStatisticsHelper.noteDbOps(
            TAG, "i",
            data
        )
    }

    fun insertSpeechLog(speechLogInfo: SpeechLogInfo) {
        dao.insertSpeechLogInfo(mutableListOf(speechLogInfo))
    }

    /**
     * Refreshes the stored summary of the owning note after the write. The list form,
     * updateSpeechLogs, does not.
     */
    fun updateSpeechLog(speechLogInfo: SpeechLogInfo) {
        dao.updateSpeechLogInfos(mutableListOf(speechLogInfo))
        RichNoteSummaryManager.instance.updateSummaryInDataBase(speechLogInfo.richNoteId)
    }

    fun updateSpeechLogs(speechLogInfo: List<SpeechLogInfo>) {
        dao.updateSpeechLogInfos(speechLogInfo)
    }

    fun updateSpeechLogVoiceId(
        noteId: String,
        voiceId: String,
        picId: String
    ) {
        dao.updateSpeechLogInfoVoiceId(noteId, voiceId, picId)
    }

    fun deleteSpeechLog(speechLogInfos: List<SpeechLogInfo>) {
        dao.deleteSpeechLogInfos(speechLogInfos)
    }

    fun getByLocalIdAsLiveData(localId: String): LiveData<RichNoteWithAttachments>? {
        return dao.getLiveDataByLocalId(localId)
    }

    fun getNoteListFromFolderId(folderGuid: String): List<RichNoteWithAttachments>? {
        return dao.getNoteListFromFolderId(folderGuid)
    }

    fun findRichNoteSummary(localId: String): RichNoteSummaryData? {
        return dao.findRichNoteSummaryByLocalId(localId)
    }

    fun getRichNoteCountGroupByFolder(): LiveData<List<RichNoteCount>>? {
        return dao.getRichNoteCountGroupByFolder()
    }

    /**
     * Counts only notes in the encrypted folder with the given state. Failures are logged and
     * become 0.
     */
    fun getEncryptCountOf(state: Int): Int {
        val res = runCatching {
            dao.getEncryptCountOf(FolderInfo.FOLDER_GUID_ENCRYPTED, state)
        }.onFailure {
            NoteLoggers.untitledLogger.error(TAG, "getEncryptCountOf failed：${it.message}")
        }.onSuccess {
            NoteLoggers.untitledLogger.debug(TAG, "getEncryptCountOf:${it}")
        }
        return res.getOrDefault(0)
    }

    /**
     * Failures are swallowed without logging and yield 0.
     */
    fun getCountOf(state: Int): Int {
        return runCatching {
            dao.getCountOf(state)
        }.getOrDefault(0)
    }

    fun getAllRichNotesWithAttachments(): List<RichNoteWithAttachments> {
        return dao.getAllRichNotesWithAttachments()
    }

    fun findAllFormGroupPeople(
        folderId: String,
        sortRule: Int,
        isGroupByPeople: Boolean
    ): List<RichNoteWithAttachments> {
        val noteAndSpeechList = dao.queryNoteAndSpeechListGroupPeople(
            folderId,
            sortRule,
            isGroupByPeople
        )
        return noteAndSpeechList
    }

    fun findAll(sortRule: Int): List<RichNoteWithAttachments> {
        val noteAndSpeechList = dao.getAllRichNoteWithAttachments(sortRule)
        return noteAndSpeechList
    }

    fun findByFolder(folderGuid: String, sortRule: Int): List<RichNoteWithAttachments> {
        return dao.getAllRichNoteWithAttachments(folderGuid, sortRule)
    }

    fun findById(guid: String): RichNoteWithAttachments? {
        return dao.getByLocalId(guid)
    }

    /**
     * The fixed guid compared here selects the queryAll variants, which take no notebook id. Any
     * other id limits the query to that notebook. A sort of 1 means create time and any other
     * value means update time. size is passed as the row limit.
     */
    fun findRecentNoteFromNotebook(
        notebookId: String,
        size: Int,
        sort: Int
    ): List<RichNoteWithAttachments>? {
        val dataList = if (notebookId == "10000000_0000_0000_0000_000000000000") {
            if (sort == 1) {
                dao.queryAllByCreateTime(size)
            } else {
                dao.queryAllByUpdateTime(size)
            }
        } else {
            if (sort == 1) {
                dao.queryRecentNoteByCreateTime(notebookId, size)
            } else {
                dao.queryRecentNoteByUpdateTime(notebookId, size)
            }
        }
        return dataList
    }

    /**
     * The summary is computed from the attachments carried in data before the insert.
     */
    fun insert(data: RichNoteWithAttachments) {
        transToRawText(data)
        RichNoteSummaryManager.instance.updateSummary(data)
        dao.insert(data)
        DataStatisticsHelper.noteDbOps(
            TAG, "i",
            data
        )
    }

    /**
     * A bare RichNote has no attachments, so transToRawText uses the default empty list. Its
     * summary is rebuilt from the database by local id after the insert, not computed beforehand.
     */
    fun insert(data: RichNote) {
        transToRawText(data)
        dao.insert(data)
        RichNoteSummaryManager.instance.updateSummaryInDataBase(data.localId)
        DataStatisticsHelper.noteDbOps(TAG, "i", data)
    }

    /**
     * Every note is rewritten and summarized before one batch insert, and one statistics call
     * covers the whole list.
     */
    fun insertList(dataList: List<RichNoteWithAttachments>) {
        transToRawTextWithAttachments(dataList)
        dataList.forEach {
            RichNoteSummaryManager.instance.updateSummary(it)
        }
        dao.insertList(dataList)
        DataStatisticsHelper.noteDbOps(TAG, "i", dataList)
    }

    /**
     * Writes the rows as given, with no rawText rewrite, summary or statistics.
     */
    fun insertRichNotes(dataList: List<RichNote>) {
        dao.insertAllRichNote(dataList)
    }

    /**
     * Runs the same steps as insert(RichNoteWithAttachments).
     */
    fun insertSpecial(data: RichNoteWithAttachments) {
        transToRawText(data)
        RichNoteSummaryManager.instance.updateSummary(data)
        dao.insert(data)
        DataStatisticsHelper.noteDbOps(
            TAG, "i",
            data
        )
    }

    /**
     * Same steps as insert, but the row goes through dao.insertWhenConflict.
     */
    fun insertWhenConflict(data: RichNoteWithAttachments) {
        transToRawText(data)
        RichNoteSummaryManager.instance.updateSummary(data)
        dao.insertWhenConflict(data)
        DataStatisticsHelper.noteDbOps(
            TAG, "i",
            data
        )
    }

    /**
     * Loads the note's current attachments from the database so transToRawText sees them, since a
     * bare RichNote carries none.
     */
    fun update(richNote: RichNote) {
        val oldAttachments = dao.getAttachmentsWithId(richNote.localId)
        transToRawText(richNote, oldAttachments)
        dao.update(richNote)
        RichNoteSummaryManager.instance.updateSummaryInDataBase(richNote.localId)
        DataStatisticsHelper.noteDbOps(
            TAG, "u",
            richNote
        )
    }

    fun maskDeleted(guidSet: MutableSet<String>): Int {
        val res = dao.maskDeleted(guidSet)
        DataStatisticsHelper.noteDbOps(TAG, "d", guidSet)
        return res
    }

    /**
     * Unlike update(RichNote), it rewrites rawText with an empty attachment list and writes
     * without changing the timestamp.
     */
    fun updateWithNoTimestamp(richNote: RichNote) {
        transToRawText(richNote)
        dao.updateWithOutTimestamp(richNote)
        RichNoteSummaryManager.instance.updateSummaryInDataBase(richNote.localId)
        DataStatisticsHelper.noteDbOps(
            TAG, "u WithNoTimestamp",
            richNote
        )
    }

    /**
     * After the card update, postMeetingIntentionIfNeed runs with the application context, then
     * the summary is rebuilt. isLastOne is passed straight to the dao.
     */
    fun updateNoteCard(
        noteId: String,
        picAtt: Attachment,
        att: Attachment,
        isLastOne: Boolean = false
    ) {
        dao.updateCard(noteId, picAtt, att, isLastOne)
        postMeetingIntentionIfNeed(MyApplication.appContext)
        RichNoteSummaryManager.instance.updateSummaryInDataBase(noteId)
    }

    fun updateSummaryAudio(noteId: String, picAtt: Attachment, att: Attachment) {
        dao.update(noteId, picAtt, att)
        RichNoteSummaryManager.instance.updateSummaryInDataBase(noteId)
    }

    /**
     * Only the dao write happens here: no summary refresh and no statistics. The dao's nullable
     * count is returned.
     */
    fun updateCombinedCardByRichNoteId(
        combinedCard: String,
        noteId: String
    ): Int? {
        return dao.updateCombinedCardById(combinedCard, noteId)
    }

    /**
     * Follows the same order as updateNoteCard: dao write, postMeetingIntentionIfNeed, summary
     * rebuild. cardUrl defaults to an empty string.
     */
    fun updateSummary(noteId: String, summary: String, isFinishIng: Boolean, cardUrl: String = "") {
        dao.update(noteId, summary, isFinishIng, cardUrl)
        postMeetingIntentionIfNeed(MyApplication.appContext)
        RichNoteSummaryManager.instance.updateSummaryInDataBase(noteId)
    }

    fun updateLrc(noteId: String, att: Attachment) {
        dao.update(noteId, att)
        RichNoteSummaryManager.instance.updateSummaryInDataBase(noteId)
    }

    /**
     * Logged with a message instead of ids, since no ids are known here.
     */
    fun clearInvalidDirtyData() {
        dao.clearInvalidDirtyData()
        DataStatisticsHelper.noteDbOpsWithMsg(
            TAG, "d",
            "clearInvalidDirtyData"
        )
    }

    /**
     * Logged as an update for the given ids; the dao's row count is returned.
     */
    fun topped(guidSet: MutableSet<String>, topTime: Long): Int {
        val res = dao.topped(guidSet, topTime)
        DataStatisticsHelper.noteDbOps(TAG, "u", guidSet)
        return res
    }

    /**
     * Logged with the op name "recover". The row count comes from the dao.
     */
    fun recover(guidSet: MutableSet<String>, updateTime: Long): Int {
        val res = dao.recover(guidSet, updateTime)
        DataStatisticsHelper.noteDbOps(TAG, "recover", guidSet)
        return res
    }

    /**
     * Exceptions are logged and become 0.
     */
    fun findToppedNoteCount(): Int {
        return try {
            dao.findToppedNoteCount()
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error(TAG, "findToppedNoteCount failed:${e.message}")
            0
        }
    }

    fun changeFolder(guidSet: MutableSet<String>, folderGuid: String): Int {
        val res = dao.changeFolder(guidSet, folderGuid)
        DataStatisticsHelper.noteDbOps(TAG, "u", guidSet)
        return res
    }

    /**
     * Logged with the op name "recycle"; recycledWhenConflicted below logs under the same name.
     */
    fun recycled(guidSet: MutableSet<String>, recycleTime: Long): Int {
        val res = dao.recycled(guidSet, recycleTime)
        DataStatisticsHelper.noteDbOps(TAG, "recycle", guidSet)
        return res
    }

    fun recycledWhenConflicted(guidSet: MutableSet<String>, recycleTime: Long): Int {
        val res = dao.recycledWhenConflicted(guidSet, recycleTime)
        DataStatisticsHelper.noteDbOps(TAG, "recycle", guidSet)
        return res
    }

    /**
     * Uses the dao's single-string maskDeleted overload with the call log id, not the guid-set
     * overload.
     */
    fun maskCallSummaryNoteDelete(callLogId: String): Int {
        val res = dao.maskDeleted(callLogId)
        DataStatisticsHelper.noteDbOps(TAG, "d", callLogId)
        return res
    }

    /**
     * Search data is removed only when at least one row was deleted. Statistics are logged either
     * way.
     */
    fun deletedByGuids(guidSet: MutableSet<String>): Int {
        val res = dao.deletedByGuids(guidSet)
        if (res > 0) {
            NoteSearchManagerWrapper.deleteDmpDataByIds(guidSet)
        }
        DataStatisticsHelper.noteDbOps(TAG, "d", guidSet)
        return res
    }

    /**
     * Removes only the row and its search data. The note-info record and the files folder stay,
     * which the overload below also clears.
     */
    @Deprecated(message = "This method just delete the record in db.")
    fun delete(richNote: RichNote) {
        dao.delete(richNote)
        NoteSearchManagerWrapper.deleteDmpDataByIds(mutableSetOf(richNote.localId))
        DataStatisticsHelper.noteDbOps(
            TAG, "d",
            richNote
        )
    }

    /**
     * The note-info record is cleared first, then the row, then the search data, then the note's
     * folder on disk.
     */
    fun delete(note: RichNoteWithAttachments) {
        NoteInfoDBUtil.deleteNote(note.richNote.localId, false)
        dao.delete(note.richNote)
        NoteSearchManagerWrapper.deleteDmpDataByIds(mutableSetOf(note.richNote.localId))
        // Remove the note's own files folder
        runCatching {
            // The path is the app files directory plus "/" plus the local id. runCatching keeps a
            // file error from stopping the statistics call after it.
            File(MyApplication.appContext.filesDirAbsolutePath() + "/" + note.richNote.localId).deleteRecursively()
        }
        DataStatisticsHelper.noteDbOps(TAG, "d", note)
    }

    /**
     * The ids are collected before the rows go, so the search data can be removed by id
     * afterwards.
     */
    fun deleteList(richNotes: List<RichNote>) {
        val ids = mutableSetOf<String>()
        richNotes.forEach {
            ids.add(it.localId)
        }
        dao.deleteList(richNotes)
        NoteSearchManagerWrapper.deleteDmpDataByIds(ids)
        DataStatisticsHelper.noteDbOps(
            TAG, "d",
            richNotes
        )
    }

    /**
     * updateTimestamp defaults to true. Every note is rewritten and summarized before the single
     * batch update.
     */
    fun updateList(
        dataList: List<RichNoteWithAttachments>, updateTimestamp: Boolean = true
    ) {
        transToRawTextWithAttachments(dataList)
        dataList.forEach {
            RichNoteSummaryManager.instance.updateSummary(it)
        }
        dao.updateList(dataList, updateTimestamp)
        DataStatisticsHelper.noteDbOps(
            TAG, "u",
            dataList
        )
    }

    /**
     * Picks the timestamp-free dao call when withOutTimestamp is true. Summaries are rebuilt one
     * note at a time after the batch write, and the dao's count is returned.
     */
    fun updateNotes(dataList: List<RichNote>, withOutTimestamp: Boolean = false): Int {
        transToRawText(dataList)
        val result = if (withOutTimestamp) {
            dao.updateNotesWithOutTimestamp(dataList)
        } else {
            dao.updateNotes(dataList)
        }
        dataList.forEach {
            RichNoteSummaryManager.instance.updateSummaryInDataBase(it.localId)
        }
        DataStatisticsHelper.noteDbOps(
            TAG, "u",
            dataList
        )
        return result
    }

    /**
     * Converts through toRichData, then asks reNewLocalId for a new id.
     * shouldDeleteOriginalAttachment is passed through and defaults to true.
     */
    fun reNewRichData(relatedData: RichNoteWithAttachments, shouldDeleteOriginalAttachment: Boolean = true): RichData {
        return relatedData.toRichData().reNewLocalId(shouldDeleteOriginalAttachment)
    }

    /**
     * The same renewal as reNewRichData, then converted back to stored form.
     */
    fun reNewRichNote(relatedData: RichNoteWithAttachments, shouldDeleteOriginalAttachment: Boolean = true): RichNoteWithAttachments {
        return relatedData.toRichData().reNewLocalId(shouldDeleteOriginalAttachment).toRichNoteWithAttachments()
    }

    /**
     * Runs the HTML serialization on the IO dispatcher. copyMetadata and sourcePackage are passed
     * to toRichNoteWithAttachments unchanged.
     */
    suspend fun convert(
        richData: RichData,
        copyMetadata: Boolean = false,
        sourcePackage: SourcePackage? = null
    ): RichNoteWithAttachments = withContext(Dispatchers.IO) {
        richData.toRichNoteWithAttachments(copyMetadata, sourcePackage)
    }

    suspend fun convert(note: RichNoteWithAttachments): RichData = withContext(Dispatchers.IO) {
        note.toRichData()
    }

    /**
     * A non-suspending form of convert, so the HTML parsing runs on the calling thread.
     */
    fun convertTorichData(note: RichNoteWithAttachments): RichData {
        return note.toRichData()
    }

    /**
     * start and limit page through the results; summaryVersion is passed to the dao query.
     */
    fun findAllRichNoteSummaryErrorData(
        start: Int,
        limit: Int,
        summaryVersion: Int
    ): List<RichNoteSummaryData> {
        return dao.getAllRichNotesSummaryErrorData(start, limit, summaryVersion)
    }

    fun findAllRichNoteAttachmentsWithoutSummary(
        limit: Int,
        summaryVersion: Int
    ): List<RichNoteWithAttachments> {
        return dao.getRichNoteAttachmentsWithoutSummary(limit, summaryVersion)
    }

    /**
     * A note matches only if rawText, rawTitle, topTime and alarmTime are all equal.
     */
    fun findSameContentRichNote(richNote: RichNote): List<RichNote> {
        return dao.findByRichContentAndTitle(
            richNote.rawText,
            richNote.rawTitle,
            richNote.topTime,
            richNote.alarmTime
        )
    }

    fun findAllUserNote(): List<RichNoteWithAttachments> {
        return dao.getAllNonEncryptRichNoteWithAttachmentsToBackup()
    }

    fun countOfRichNoteContainsAttachments(): Int {
        return dao.countOfRichNoteContainsAttachments()
    }

    fun findAttachment(id: String): Attachment? {
        return dao.getAttachmentById(id)
    }

    @JvmStatic
    fun markAttachmentAsNonFile(attachmentIds: List<String>) {
        dao.markAttachmentAsNonFile("", "", attachmentIds)
    }

    fun updateAttachment(att: Attachment) {
        dao.update(att)
    }

    fun deleteAttachment(attachment: Attachment) {
        dao.delete(attachment)
        NoteSearchManagerWrapper.deleteDmpDataByIds(mutableSetOf(attachment.attachmentId))
    }

    fun deleteAttachment(attachmentId: String) {
        dao.deleteAttachment(attachmentId)
        NoteSearchManagerWrapper.deleteDmpDataByIds(mutableSetOf(attachmentId))
    }

    fun insertAttachment(attachment: Attachment) {
        dao.insert(attachment)
        RichNoteSummaryManager.instance.updateSummaryInDataBase(attachment.richNoteId)
    }

    fun insertAttachments(attachments: List<Attachment>) {
        dao.insert(attachments)
        attachments.forEach {
            RichNoteSummaryManager.instance.updateSummaryInDataBase(it.richNoteId)
        }
    }

    fun updateRichNoteSummaryDataList(richNote: List<RichNote>) {
        dao.updateNotesWithOutTimestamp(richNote)
    }

    /**
     * Issues one dao update per pair rather than a batch.
     */
    fun updateRichNoteEncryptPreSysVersion(pairs: List<Pair<String,Long>>){
        pairs.forEach {
            dao.updateRichNoteEncryptPreSysVersion(it.first,it.second)
        }
    }

    fun updateRichNoteEncryptPreEncryptSysVersion(pairs: List<Pair<String,Long>>){
        pairs.forEach {
            dao.updateRichNoteEncryptPreEncryptSysVersion(it.first,it.second)
        }
    }

    /**
     * Counts notes in the encrypted folder. Failures are logged and become 0.
     */
    fun queryAllEncryptedNotesCount() : Int{
        val count = runCatching {
            dao.getAllEncryptCount(FolderInfo.FOLDER_GUID_ENCRYPTED)
        }.onFailure {
            NoteLoggers.untitledLogger.error(TAG, "queryAllEncryptedNotesCount error:${it.message}")
        }.onSuccess {
            NoteLoggers.untitledLogger.debug(TAG, "queryAllEncryptedNotesCount:${it}")
        }.getOrDefault(0)
        return count
    }

    fun queryByGlobalId(id: String): RichNoteWithAttachments? {
        return dao.getByGlobalId(id)
    }

    fun queryByLocalId(id: String): RichNoteWithAttachments? {
        return dao.getByLocalId(id)
    }

    fun queryByLocalIdNoDelete(id: String): RichNoteWithAttachments? {
        return dao.getByLocalIdNoDelete(id)
    }

    fun queryDirtyData(): List<RichNoteWithAttachments> {
        return dao.getDirtyRichNote()
    }

    /**
     * Exceptions are logged and become 0.
     */
    @JvmStatic
    fun queryAllRemindNotesCount(): Int {
        return try {
            dao.getAllRemindNoteCount()
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error(TAG, "queryAllRemindNotesCount failed:${e.message}")
            0
        }
    }

    @JvmStatic
    fun queryAllNotesCount(): Int {
        return try {
            dao.getAllCount()
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error(TAG, "queryAllNotesCount failed:${e.message}")
            0
        }
    }

    fun queryChangedDirtyData(timestamp: Long): List<RichNoteWithAttachments> {
        return dao.queryChangedDirtyData(timestamp)
    }

    fun findUncategorized(sortRule: Int): List<RichNoteWithAttachments>? {
        return dao.getUncategorizedRichNoteWithAttachments(sortRule)
    }

    /**
     * Builds a map from skinId to count; if a skin id repeats, its last count wins. On failure it
     * returns whatever was collected so far, possibly empty.
     */
    @JvmStatic
    fun queryAllKindsOfSkinCount(): HashMap<String,Int> {
        val result = HashMap<String, Int>()
        try {
            val allSkinCount = dao.getAllSkinCount()
            allSkinCount?.forEach {
                result[it.skinId] = it.count
            }
        }catch (e:Exception) {
            NoteLoggers.untitledLogger.error(TAG, "queryAllKindsOfSkinCount failed:${e.message}")
        }
        return result
    }

    fun findRecentModifyNote(): List<RichNoteWithAttachments> {
        return dao.getRecentModifyRichNoteByUpdateTime()
    }

    fun findRecentModifyNotTopNote(limitSize: Int): List<RichNoteWithAttachments> {
        return dao.getRecentModifyNotTopRichNoteByUpdateTime(limitSize)
    }

    /**
     * Returns the first element of the dao list, or null when the list is null or empty.
     */
    suspend fun findRecentModifyNoteForOne(type: Int = 0): RichNoteWithAttachments? = withContext(Dispatchers.IO) {
        dao.getRecentModifyRichNoteByUpdateTime()?.firstOrNull()
    }

    /**
     * The same query and first-element choice as findRecentModifyNoteForOne.
     */
    suspend fun findRecentModifyNoteForOneFilterRetryId(): RichNoteWithAttachments? = withContext(Dispatchers.IO) {
        dao.getRecentModifyRichNoteByUpdateTime()?.firstOrNull()
    }

    fun findRecentDeleted(sortRule: Int): List<RichNoteWithAttachments>? {
        return dao.getRecentDeleted(sortRule)
    }

    /**
     * Parses the stored HTML into RichData on the IO dispatcher. Returns null when the dao finds
     * no note.
     */
    suspend fun find(guid: String): RichData? = withContext(Dispatchers.IO) {
        dao.getByLocalId(guid)?.let { it.toRichData() }
    }

    suspend fun findNoDelete(guid: String): RichData? = withContext(Dispatchers.IO) {
        dao.getByLocalIdNoDelete(guid)?.let { it.toRichData() }
    }

    suspend fun findFolder(guid: String): Folder? = withContext(Dispatchers.IO) {
        AppDatabase.getInstance().foldersDao().findByGuid(guid)
    }

    /**
     * Returns the folder with folderGuid, creating it if needed. An existing folder in state 3 is
     * reset to state 0 and saved. A missing folder is inserted with the yellow cover name, and the
     * insert code decides what follows.
     */
    @JvmStatic
    private suspend fun createAndGetSystemFolderIfNeed(
        context: Context,
        folderGuid: String,
        folderName: String,
        logTag: String
    ): Folder? {
        return withContext(Dispatchers.IO) {
            var newFolder = AppDatabase.getInstance().foldersDao().findByGuid(folderGuid)
            if (newFolder != null) {
                NoteLoggers.untitledLogger.debug(TAG, "$logTag folder exist")
                // Only state 3 is changed; a folder in any other state is returned as stored.
                if (newFolder.state == 3) {
                    newFolder.state = 0
                    NoteLoggers.untitledLogger.debug(TAG, "$logTag folder exist but deleted")
                    AppDatabase.getInstance().foldersDao().updateFolder(newFolder)
                }
            } else {
                var personalizationName = folderName

                // The folder is inserted under folderName, which personalizationName simply holds,
                // with 0 and the cover name passed as given.
                val code = FolderUtil.insertFolderNameSync(
                    context.applicationContext, personalizationName, folderGuid, 0, "img_cover_yellow"
                )
                when (code) {
                    // Code 100 re-reads the folder by guid so the stored row is returned.
                    100 -> {
                        NoteLoggers.untitledLogger.debug(TAG, "$logTag success")
                        newFolder =
                            AppDatabase.getInstance().foldersDao().findByGuid(folderGuid)
                    }
                    102 -> {
                        // Rename the other folders holding the same name, then create the system folder
                        val sameNameFolderList =
                            AppDatabase.getInstance().foldersDao().findNotDeletedFolderByName(folderName)
                        var index = 0
                        // Numbering counts only folders other than folderGuid. With two others
                        // named X, they become X1 and X2, and each keeps its cover.
                        sameNameFolderList?.forEach { folderEntity ->
                            if (folderGuid != folderEntity.guid) {
                                index++
                                val newEntityName = "${folderEntity.name}$index"
                                FolderUtil.updateFolderNameSync(
                                    context.applicationContext, folderEntity.guid, newEntityName, folderEntity.extra.getCover()
                                )
                            }
                        }
                        // The insert is retried once after renaming, and the folder is re-read by
                        // guid.
                        FolderUtil.insertFolderNameSync(
                            context.applicationContext, personalizationName, folderGuid, 0, "img_cover_yellow"
                        )
                        newFolder =
                            AppDatabase.getInstance().foldersDao().findByGuid(folderGuid)
                        NoteLoggers.untitledLogger.debug(TAG, "$logTag success have same name folder")
                    }
                    else -> {
                        // Any other code returns null, so the public wrappers and
                        // findRecentNoteByNoteBookId get no folder.
                        newFolder = null
                        NoteLoggers.untitledLogger.error(TAG, "$logTag failed")
                    }
                }
            }
            return@withContext newFolder
        }
    }

    /**
     * Uses the fixed guid that goes with the quick_note string; findRecentNoteByNoteBookId handles
     * the same guid the same way.
     */
    @JvmStatic
    suspend fun createAndGetQuickFolderIfNeed(context: Context): Folder? {
        return createAndGetSystemFolderIfNeed(
            context,
            "00000000_0000_0000_0000_000000000001",
            context.getString(R.string.quick_note),
            "createQuickFolder"
        )
    }

    /**
     * Uses the fixed guid that goes with the paint_folder string, the same one
     * getPaintFolderNotesCount counts.
     */
    @JvmStatic
    suspend fun createAndGetPaintFolderIfNeed(context: Context): Folder? {
        return createAndGetSystemFolderIfNeed(
            context,
            "00000000_0000_0000_0000_000000000006",
            context.getString(R.string.paint_folder),
            "createPaintFolder"
        )
    }

    /**
     * Here sort 1 selects create time and any other value update time. quickFindAll tests sort 0
     * for update time instead, so the two agree only for 0 and 1.
     */
    private fun getSimplifiedNoteAndSpeechList(
        folderId: String,
        sort: Int
    ): List<NoteHomePage> {
        val dataList = if (sort == 1) {
            dao.getSummaryNoteHomePageCreateTime(folderId)
        } else {
            dao.getSummaryNoteHomePageUpdateTime(folderId)
        }
        return dataList
    }

    /**
     * folderGuid does not filter the query. Every home page row is loaded, and the guid only
     * reaches convertToRichNoteItemList.
     */
    fun quickFindAll(
        folderGuid: String = "",
        sort: Int,
        tag: RichNoteItem.TAG = RichNoteItem.TAG.NORMAL,
        isQuickNote: Boolean = false
    ): List<RichNoteItem> {
        val list = if (sort == 0) {
            dao.getAllNoteHomePageUpdateTime()
        } else {
            dao.getAllNoteHomePageCreateTime()
        }
        return RichNoteSummaryManager.instance.convertToRichNoteItemList(list, folderGuid, tag, isQuickNote)
    }

    /**
     * With isGroupByPeople, the rows go through RichNoteSummaryGroupHelper.filter on a mutable
     * copy before conversion. Otherwise they are converted as loaded.
     */
    @SuppressLint("RestrictedApi")
    fun quickFindAllFormGroupPeople(
        folderId: String,
        sort: Int,
        isGroupByPeople: Boolean,
        tag: RichNoteItem.TAG
    ): List<RichNoteItem> {
        val simplifiedNoteAndSpeechList = getSimplifiedNoteAndSpeechList(folderId, sort)
        if (isGroupByPeople) {
            val list = RichNoteSummaryGroupHelper.filter(simplifiedNoteAndSpeechList.toMutableList())
            return RichNoteSummaryManager.instance.convertToRichNoteItemList(list, folderId, tag)
        }
        return RichNoteSummaryManager.instance
            .convertToRichNoteItemList(simplifiedNoteAndSpeechList, folderId, tag)
    }

    /**
     * Quick-note lists read summary rows and wrap each in NoteHomePage. Other lists read home page
     * rows for the folder directly. In both, sort 0 means update time.
     */
    fun quickFindByFolder(
        folderGuid: String = "",
        sort: Int,
        tag: RichNoteItem.TAG = RichNoteItem.TAG.NORMAL,
        isQuickNote: Boolean = false
    ): List<RichNoteItem> {
        val list: List<NoteHomePage> = if (isQuickNote) {
            if (sort == 0) {
                dao.getRichNoteSummaryOrderByUpdateTime(folderGuid).map { NoteHomePage(it) }
            } else {
                dao.getRichNoteSummaryOrderByCreateTime(folderGuid).map { NoteHomePage(it) }
            }
        } else if (sort == 0) {
            dao.getNoteHomePageByFolderUpdateTime(folderGuid)
        } else {
            dao.getNoteHomePageByFolderCreateTime(folderGuid)
        }
        return RichNoteSummaryManager.instance.convertToRichNoteItemList(list, folderGuid, tag, isQuickNote)
    }

    /**
     * folderGuid does not filter the recently deleted rows; it is only passed on for conversion.
     */
    fun quickFindRecentDeleted(
        folderGuid: String = "",
        sort: Int,
        tag: RichNoteItem.TAG = RichNoteItem.TAG.NORMAL,
        isQuickNote: Boolean = false
    ): List<RichNoteItem> {
        val list = if (sort == 0) {
            dao.getRecentDeletedNoteHomePageUpdateTime()
        } else {
            dao.getRecentDeletedNoteHomePageCreateTime()
        }
        return RichNoteSummaryManager.instance.convertToRichNoteItemList(list, folderGuid, tag, isQuickNote)
    }

    /**
     * Replaces rawText with the first element of the pair that updateFeatureListIfNoMeta returns.
     * attachments defaults to an empty list and may be null.
     */
    fun transToRawText(richNote: RichNote, attachments: List<Attachment>? = listOf()) {
        richNote.run {
            rawText = NoteFeatureUtil.updateFeatureListIfNoMeta(richNote, rawText, attachments).first
        }
    }

    /**
     * Uses the attachments carried with the note.
     */
    fun transToRawText(richNote: RichNoteWithAttachments) {
        transToRawText(richNote.richNote, richNote.attachments)
    }

    private fun transToRawTextWithAttachments(richNoteList: List<RichNoteWithAttachments>) {
        richNoteList.forEach {
            transToRawText(it.richNote, it.attachments)
        }
    }

    /**
     * Each note is rewritten with the default empty attachment list.
     */
    private fun transToRawText(richNoteList: List<RichNote>) {
        richNoteList.forEach {
            transToRawText(it)
        }
    }

    /**
     * Search data is cleared with an empty id set and the true flag instead of listing ids.
     */
    fun deleteAll() {
        dao.deleteAll()
        NoteSearchManagerWrapper.deleteDmpDataByIds(mutableSetOf(), true)
        DataStatisticsHelper.noteDbOpsWithMsg(TAG, "d", "deleteAll")
    }

    /**
     * The note is read before deletion to get its local id, because search data is removed by
     * local id. When no note matches, an empty id is passed.
     */
    fun deleteByGlobalID(globalID : String) {
        RichNoteFeedbackLogger.printLog("deleteByGlobalID:$globalID")
        val note = dao.getByGlobalId(globalID)
        var localId = note?.richNote?.localId ?: ""
        dao.deleteByGlobalID(globalID)
        NoteSearchManagerWrapper.deleteDmpDataByIds(mutableSetOf(localId))
    }

    /**
     * Search data is cleared with the same empty-set-and-true call as deleteAll.
     */
    fun deleteAllAtSellMode() {
        dao.deleteAllAtSellMode()
        NoteSearchManagerWrapper.deleteDmpDataByIds(mutableSetOf(), true)
        DataStatisticsHelper.noteDbOpsWithMsg(
            TAG, "d",
            "deleteAllAtSellMode"
        )
    }

    suspend fun deleteAttachments(guid: String): Int = withContext(Dispatchers.IO) {
        dao.deleteAttachments(guid)
    }

    /**
     * With onlyAttr, the RichNote row is written by dao.update with no rawText rewrite and no
     * summary. Otherwise updateList runs the full steps on a one-element list.
     */
    suspend fun updateForDetailPage(
        data: RichNoteWithAttachments,
        updateTimestamp: Boolean = true,
        onlyAttr: Boolean = false
    ) {
        withContext(Dispatchers.IO) {
            if (onlyAttr) {
                dao.update(data.richNote)
            } else {
                updateList(listOf(data), updateTimestamp)
            }
        }
    }

    @JvmStatic
    suspend fun getPaintFolderNotesCount(): Int = withContext(Dispatchers.IO) {
        dao.getCurrentFolderNotesCount(
            "00000000_0000_0000_0000_000000000006"
        )
    }

    private fun updateLrcUri(att: Attachment) {
        dao.updateSpeechLogInfoLrcUri(
            att.url,
            att.attachmentId
        )
    }

    private fun updateVoiceUri(att: Attachment) {
        dao.updateSpeechLogInfoVoiceUri(
            att.url,
            att.attachmentId
        )
    }

    /**
     * Attachments of type 5 update the voice uri and type 6 the lrc uri, both keyed by attachment
     * id. Every other type is skipped.
     */
    @JvmStatic
    fun updateUploadSpeechLog(updateAttachments: List<Attachment>) {
        updateAttachments.forEach {
            when (it.type) {
                5 -> updateVoiceUri(it)
                6 -> updateLrcUri(it)
            }
        }
    }

    fun findNoteSimpleAll(): LiveData<List<NoteSimpleItem>>? {
        return dao.getNoteSimpleAll()
    }

    /**
     * The two fixed guids create their system folder when it is absent; any other id must already
     * exist. When no folder results, null is returned and no notes are queried.
     */
    suspend fun findRecentNoteByNoteBookId(
        context: Context,
        noteBookId: String,
        size: Int
    ): FolderWithRichNote? = withContext(Dispatchers.IO) {
        val folder = when (noteBookId) {
            "00000000_0000_0000_0000_000000000001" -> createAndGetSystemFolderIfNeed(
                context,
                noteBookId,
                context.getString(R.string.quick_note),
                "createQuickFolder"
            )

            "00000000_0000_0000_0000_000000000006" -> createAndGetSystemFolderIfNeed(
                context,
                noteBookId,
                context.getString(R.string.paint_folder),
                "createPaintFolder"
            )

            else -> AppDatabase.getInstance().foldersDao().findByGuid(noteBookId)
        } ?: return@withContext null
        // The sort is read once and feeds both the note query and the create-time flag passed to
        // FolderWithRichNote.
        val sort = SortRule.readSortRule()
        FolderWithRichNote(
            folder,
            findRecentNoteFromNotebook(noteBookId, size, sort).orEmpty(),
            sort == SortRule.SORT_RULE_BY_CREATE_TIME,
            FolderFactory.FOLDER_GUID_ALL_NOTES,
            null,
            PrivacyPolicyHelper.isAgreeUserNotice(context)
        )
    }

    fun getNotesByLocalIds(localIds: Set<String>) =
        dao.getRichNoteWithAttachmentsByIds(localIds)

    /**
     * Only notes stored under the guid used by createAndGetPaintFolderIfNeed are changed; missing
     * notes and notes in other folders are skipped.
     */
    fun updateRichNoteExtraMoveOutFromPaintFolder(selectedNotes: MutableSet<String>) {
        selectedNotes.forEach {
            val note = dao.getRichNoteByLocalId(it)
            // For a matching note, moveOutFromPaintFolder is set to 1 on extra, created if null,
            // and extra is saved with a current timestamp.
            if (note?.folderGuid == "00000000_0000_0000_0000_000000000006") {
                if (note.extra == null) {
                    note.extra = RichNoteExtra()
                }
                note.extra?.run {
                    moveOutFromPaintFolder = 1
                    val extraJsonStr = GsonUtils.toJsonString(this)
                    dao.updateRichNoteTimeStampAndExtra(
                        it,
                        System.currentTimeMillis(), extraJsonStr)
                    NoteLoggers.untitledLogger.debug(TAG, "updateRichNoteExtraMoveOutFromPaintFolder success")
                }
            }
        }
    }


    /**
     * Links each speech log that has an audio pic id to the audio attachment of its note.
     */
    fun updateSpeechAudioAssociateId() {
        NoteLoggers.untitledLogger.debug(TAG, "updateSpeechAudioAssociateId --")
        dao.getAllSpeechLog().forEach { speechLog ->
            if (speechLog.audioPicId.isNullOrEmpty().not()) {
                // Looks up the note's attachment of type 5. The speech log is linked only when one
                // is found.
                val audioAttachment = dao.getAttachmentWithId(speechLog.richNoteId, 5)
                audioAttachment?.let {
                    dao.updateSpeechAudioAssociateId(speechLog.audioPicId!!,it.attachmentId)
                }
            }
        }
    }

    /**
     * Returns an empty string when no attachment matches.
     */
    fun getPaintAttachment(pic: String, type: Int): String {
        return dao.getPaintAttachment(pic, type)?.attachmentId ?: ""
    }

    suspend fun getAllByAlarmTime(alarmTime: Long): List<RichNote> = withContext(Dispatchers.IO) {
        dao.getAllByAlarmTime(alarmTime)
    }

    fun getNotesImageTypeCountStatistics() =
        dao.getNotesImageCountStatistics()

    fun getNotesTypeCountStatistics() =
        dao.getNotesTypeCountStatistics()

    fun getNotesTextCountStatistics() =
        dao.getNotesTextCountStatistics()

    fun getNotesSummaryTypeCountStatistics() =
        dao.getNotesSummaryNotesStatistics()

    fun getRichNoteWithAttachments(localId: String): RichNoteWithAttachments? {
        return dao.getByLocalId(localId)
    }

    /**
     * Loads the whole modified list just to test whether it has any rows.
     */
    fun hasModifyNotes(): Boolean {
        return dao.getModifiedNotes().size > 0
    }

    /**
     * Both notes and attachments are marked, then one statistics message is logged.
     */
    fun markAllAsNew() {
        dao.markAllAsNew()
        dao.markAllAttachmentAsNew()
        DataStatisticsHelper.noteDbOpsWithMsg(
            TAG, "u",
            "markAllAsNew"
        )
    }

    /**
     * Updates the speech log of noteId if one exists. Otherwise it creates one, but only when the
     * note itself exists.
     */
    fun saveSpeechLogInfoExtraKeyPintInfo(noteId: String, abstract: String, toDo: String) {
        val oldData = dao.getSpeechLogOfRichNoteId(noteId)
        // An existing log gets a new keyPointInfo and is saved as extraInfo's toString. When
        // extraInfo is null, nothing is written.
        if (oldData != null) {
            oldData.extraInfo?.keyPointInfo = SpeechKeyPointInfo(abstract, toDo)
            oldData.extraInfo?.toString()?.let {
                dao.updateSpeechLogInfoExtraInfo(it, noteId)
            }
            return
        }
        if (dao.getRichNoteByLocalId(noteId) == null) {
            NoteLoggers.untitledLogger.error(TAG, "saveSpeechLogInfoExtraKeyPintInfo note is null :$noteId")
            return
        }
        // A new log row gets empty summary and third log ids, and its extraInfo is built from the
        // string form of a fresh ExtraInfo.
        val speechLogInfo = SpeechLogInfo(
            richNoteId = noteId,
            summaryId = "",
            thirdLogId = "",
            extraInfo = ExtraInfo.create(ExtraInfo(keyPointInfo = SpeechKeyPointInfo(abstract, toDo)).toString())
        )
        dao.insertSpeechLogInfo(mutableListOf(speechLogInfo))
    }

    fun updateAttachWidthAndHeight(attachmentId: String, width: Int, height: Int) {
        dao.updateAttachWidthAndHeight(attachmentId, width, height)
    }

    fun updateContact(contactName: String?, contactPhone: String?) {
        // Returns early if either the name or the phone is null. Every id the dao returns has its
        // contact updated and its summary rebuilt.
        val needUpdate = dao.getSpeechLogInfoByContact(contactName ?: return, contactPhone ?: return)
        dao.updateContact(needUpdate,contactName,contactPhone)
        needUpdate.forEach {
            RichNoteSummaryManager.instance.updateSummaryInDataBase(it)
        }
    }

    fun updateAttachmentTypes(noteId: String, width: Int, height: Int) {
        dao.updateTypePicAndPaintAttachments(noteId,width, height)
    }


    /**
     * The encrypted folder guid is passed with the id for the widget query.
     */
    fun getWidgetRichNoteWithAttachments(localId: String): RichNoteWithAttachments? {
        return dao.getWidgetRichNoteWithAttachments(localId, FolderInfo.FOLDER_GUID_ENCRYPTED)
    }

    fun searchAllRichNoteSummary(keyword: String): List<RichNoteWithAttachments> {
        return dao.searchAllRichNoteSummaryByKeyword(keyword)
    }

    fun searchNoteListSummaryFromFolderId(
        folderGuid: String,
        keyword: String
    ): List<RichNoteWithAttachments> {
        return dao.searchNoteListFromFolderIdByKeyword(folderGuid, keyword)
    }

    fun searchRecentDeletedRichNoteSummary(keyword: String): List<RichNoteWithAttachments>? {
        return dao.searchRecentDeletedRichNoteByKeyword(keyword)
    }

    fun searchRichNoteSummaryWithoutRecentDeleted(keyword: String): List<RichNoteWithAttachments> {
        return dao.searchRichNoteSummaryByKeywordWithoutRecentDeleted(keyword)
    }
}

/**
 * 下标 index - 1 记录第 index 项是否为附件, 即 typeMap[i] 表示下一项是否为附件
 */
fun getItemsTypes(items: List<Data>): SparseBooleanArray {
    val resInfo = SparseBooleanArray()
    // For [text, image, text] the array holds -1→false, 0→true, 1→false. Reading key i tells
    // whether item i is followed by an attachment, and a missing key reads as false, so the last
    // item is never marked.
    items.forEachIndexed { index, data ->
        resInfo.put(index - 1, data.isAttachment())
    }
    return resInfo
}

/**
 * 从html转为RichDataFromHtml
 */
fun RichNoteWithAttachments.toRichData(): RichData {
    return toRichDataFromHtml()
}

/**
 * 根据媒体id，这里的id是存在标签里的媒体id, 查询媒体文件，并转化成Data
 */
private fun internalConvertToImageFromHtml(attachmentId: String, attachments: List<Attachment>?): Data? {
    // Wraps the matching attachment as type 2 Data. Returns null when attachments is null or no id
    // matches, and the caller then drops the media node.
    return attachments?.find { it.attachmentId == attachmentId }?.run {
        Data(
            type = 2,
            attachment = this
        )
    }
}

/**
 * Builds spans over the entity text, shifting every format range back by i1 (0 by default). Starts
 * are clamped at 0 and ends at the text length, and a range whose start exceeds its end is
 * skipped. With i1 = 5, a bold format at 7..12 on six characters becomes 2..6.
 */
private fun internalConvertToText(k1: RichTextEntity, i1: Int = 0): Data {
    val spannableStringBuilder = SpannableStringBuilder(k1.text)
    k1.formats.forEach { c1 ->
        val start: Int = (c1.start - i1).coerceAtLeast(0)
        val end: Int = (c1.end - i1).coerceAtMost(spannableStringBuilder.length)
        if (start > end) return@forEach
        // EXCLUSIVE_INCLUSIVE spans grow when text is typed at their end, so styles carry on as
        // the user types.
        when(c1) {
            is BoldFormat -> {
                spannableStringBuilder.setSpan(BoldStyleSpan(), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            is ItalicFormat -> {
                spannableStringBuilder.setSpan(ItalicStyleSpan(), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            is TextDecorationFormat -> {
                when (c1.type) {
                    "text-decoration-underline" -> {
                        spannableStringBuilder.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    }
                    "text-decoration-line-through" -> {
                        // 删除线不设置样式
                    }
                }
            }
            is HighlightFormat -> {
                spannableStringBuilder.setSpan(
                    BackgroundSpan(),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                // Each highlight adds a ranged BackgroundSpan. Any earlier TextBackgroundSpan is
                // then removed and one is laid over the whole text, so a single whole-text
                // TextBackgroundSpan remains however many highlights there are.
                spannableStringBuilder.getSpans(0, spannableStringBuilder.length, TextBackgroundSpan::class.java).forEach {
                    spannableStringBuilder.removeSpan(it)
                }
                spannableStringBuilder.setSpan(TextBackgroundSpan(), 0, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
            is TextSizeRelativeFormat -> {
                spannableStringBuilder.setSpan(
                    TextSizeSpan(c1.size),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
            is OrderedListFormat -> {
                spannableStringBuilder.setSpan(
                    OrderedListSpan(),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                // Item ranges are shifted by i1, but only their ends are clamped. Numbers follow
                // item order, starting at 1.
                c1.items.forEachIndexed { index, h1 ->
                    spannableStringBuilder.setSpan(
                        NumberListSpan(number = index + 1),
                        h1.start - i1,
                        (h1.end - i1).coerceAtMost(spannableStringBuilder.length),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
            }
            is UnorderedListFormat -> {
                spannableStringBuilder.setSpan(
                    UnorderedListSpan(),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                c1.items.forEach { h1 ->
                    spannableStringBuilder.setSpan(
                        BulletListSpan(),
                        h1.start - i1,
                        (h1.end - i1).coerceAtMost(spannableStringBuilder.length),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
            }
            is TodoListFormat -> {
                spannableStringBuilder.setSpan(
                    CheckboxGroupSpan(),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                c1.items.forEach { n1 ->
                    spannableStringBuilder.setSpan(
                        CheckBoxSpan(checked = n1.checked),
                        n1.start - i1,
                        (n1.end - i1).coerceAtMost(spannableStringBuilder.length),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
            }
            is AlignFormat -> {
                // Only the three listed types add a span: align-start maps to ALIGN_NORMAL and
                // align-end to ALIGN_OPPOSITE. Any other type adds nothing.
                when(c1.type) {
                    "align-center" -> {
                        spannableStringBuilder.setSpan(
                            AlignSpan(Layout.Alignment.ALIGN_CENTER),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                    }
                    "align-start" -> {
                        spannableStringBuilder.setSpan(
                            AlignSpan(Layout.Alignment.ALIGN_NORMAL),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                    }
                    "align-end" -> {
                        spannableStringBuilder.setSpan(
                            AlignSpan(Layout.Alignment.ALIGN_OPPOSITE),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                    }
                }
            }
            is UnrecognizedFormat -> {
                spannableStringBuilder.setSpan(AttributesSpan(), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }
    }
    // The result is always a type 0 text item, even when no format applied.
    return Data(type = 0, text = spannableStringBuilder)
}

/**
 * html转为RichDataFromHtml
 */
private fun RichNoteWithAttachments.toRichDataFromHtml(): RichData {
    val items = mutableListOf<Data>()
    // rawText goes through htmlTransManager first. An empty result gives no nodes, so only the
    // trailing empty text item below is produced.
    val htmlString = htmlTransManager.convertToHtml(this.richNote.rawText)
    val nodes = if (htmlString.isNotEmpty()) {
        HtmlStandardParser.parse(htmlString, true)
    } else {
        emptyList()
    }
    // Page cards come from the web_notes JSON when present, otherwise from extra.pageResults. They
    // are copied into a list so each match can be removed, and each card is consumed by at most
    // one node.
    val listLocal = if (!richNote.web_notes.isNullOrEmpty()) {
        val array: Array<PageResult> = GsonUtil.fromJson(richNote.web_notes, Array<PageResult>::class.java)
        CopyOnWriteArrayList(array)
    } else {
        if (richNote.extra != null) {
            richNote.extra?.pageResults?.run {
                if (isNotEmpty()) {
                    CopyOnWriteArrayList(toList())
                } else null
            }
        } else null
    }
    NoteLoggers.untitledLogger.log(Log.DEBUG, "RichNoteRepository", "ItemNodeSize=" + nodes.size)
    val uuids = arrayListOf<String>() //一页可能生成多张卡片, 每张卡片需要单独的uuid, 在进编辑时对uuid进行去重处理
    nodes.forEach {
        when(it) {
            is TextNode -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "RichNoteRepository", "iItemNode=" + it.level)
                // Level 1 and any unlisted level become plain text, level 2 may become a page
                // card, level 3 becomes summary text, and level 4 becomes a type 2 item with empty
                // text marked as a horizontal ruler.
                when(it.level) {
                    1 -> {
                        val spannableStringBuilder = SpannableStringBuilder(it)
                        items.add(Data(type = 0, text = spannableStringBuilder))
                    }
                    2 -> {
                        val text = it.toString()
                        val pageResult = isPageCard(listLocal, text)
                        if( pageResult != null ) { //若匹配到card, 对应的文本不显示, 直接转换为Data
                            listLocal?.remove(pageResult)
                            var newItemId = pageResult.item_id
                            // A repeated item_id is replaced on the PageResult itself. Two cards
                            // with item_id A give A and then a random UUID.
                            if (uuids.contains(newItemId)) {
                                newItemId = UUID.randomUUID().toString() //并且需要重新生成itemId
                                pageResult.item_id = newItemId
                            }
                            uuids.add(newItemId)
                            items.add(Data(type = 4, card = pageResult))
                        }else{
                            val spannableStringBuilder = SpannableStringBuilder(text)
                            items.add(Data(type = 0, text = spannableStringBuilder))
                        }
                    }
                    3 -> {
                        val spannableStringBuilder = SpannableStringBuilder(it)
                        items.add(Data(type = 0, text = spannableStringBuilder, isSummary = true))
                    }
                    4 -> {
                        val spannableStringBuilder = SpannableStringBuilder("")
                        items.add(Data(type = 2, text = spannableStringBuilder, isHonrizontalRuler = true))
                    }
                    else -> {
                        val spannableStringBuilder = SpannableStringBuilder(it)
                        items.add(Data(type = 0, text = spannableStringBuilder))
                    }
                }
            }
            is MediaNode -> {
                internalConvertToImageFromHtml(it.src.replace("file://", ""), attachments)?.let { data ->
                    items.add(data)
                }
            }
        }
    }

    // The title HTML is walked by RichTextHtmlVisitor, and its formats are sorted with
    // SortFunction(0) before they become spans. A null rawTitle gives Data.emptyInstance().
    val title = richNote.rawTitle?.let { str ->
        // 解析html
        val parse = Jsoup.parse(str)
        val visitor = RichTextHtmlVisitor()
        NodeTraversor.traverse(visitor, parse.body().children())
        val text = visitor.htmlBuilder.toString()
        // 解析样式
        val formatList = visitor.entities.sortedWith(FunctionComparator(SortFunction(0))).toMutableList()
        // 生成数据
        val data = internalConvertToText(RichTextEntity(text, formatList))
        data ?: Data.emptyInstance()
    } ?: Data.emptyInstance()

    // Attachments of the listed types are collected in list order; type 3 is taken as the cover.
    val audioAttachmentsSources =
        attachments?.filter { it.type in listOf(1, 2, 5, 4, 7, 8, 9, 10, 11, 12, 13, 14, 16, 18, 19, 15, 22, 21) }
            ?.toMutableList() ?: mutableListOf()
    val coverPictureSource = attachments?.find { it.type == 3 }
    val itemIds = items.mapNotNull { it.attachment?.attachmentId }.toSet()
    // Type 0 attachments not already placed inline among the items are added to the same list, so
    // none are lost.
    attachments?.filter{ it.type == 0 && it.attachmentId !in itemIds }?.let { audioAttachmentsSources.addAll(it) }
    // The first type 6 attachment is used, or failing that the first type 21.
    val lrcSource = attachments?.find { it.type == 6 } ?: attachments?.find { it.type == 21 }
    // Ensures the list ends with a type 0 text item. An empty list, or one ending in media or a
    // card, gets an empty text item, so [image] becomes [image, empty text].
    if (items.isEmpty() || items[items.size - 1].type != 0) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichNoteRepository", "Should add item via items is null :" + items.size)
        items.add(Data(type = 0, text = SpannableStringBuilder("")))
    }

    // Unless isCoverPaintNotCharCount holds, the title is merged into the body by
    // prependTitleToRichNote, which changes the stored RichNote object in place.
    val note =
        if (AdaptationCoverPaintUtil.isCoverPaintNotCharCount(this)) richNote else prependTitleToRichNote(richNote)
    return RichData(note, title, items, audioAttachmentsSources, coverPictureSource, lrcSource, speechLogInfo, items)
}

/**
 * 从RichData转为RichNoteWithAttachments
 */
fun RichData.toRichNoteWithAttachments(copyMetadata: Boolean = false, sourcePackage: SourcePackage? = null): RichNoteWithAttachments {
    return toRichNoteWithAttachmentsFromHtml(copyMetadata, sourcePackage)
}

/**
 * merge两部分内容:RichData转RichNoteWithAttachments
 * Data list转HTML
 * Data list转纯文本
 * @param copyMetadata 可选, 为true时先复制metadata再处理
 */
fun RichData.toRichNoteWithAttachmentsFromHtml(copyMetadata: Boolean = false, sourcePackage: SourcePackage? = null): RichNoteWithAttachments {
    // With copyMetadata, a copy is changed and the RichData's metadata stays as it was; otherwise
    // the metadata object itself is rewritten.
    val richNote = if (copyMetadata) this.metadata.copy() else this.metadata
    val attachments = ArrayList<Attachment>()
    val textDiv = StringBuilder()
    val htmlBuilder = StringBuilder()
    val pageList = ArrayList<PageResult>()

    val textOtherDiv = StringBuilder()  //额外展示item文本仅用于构造Text
    val htmlOtherBuilder = StringBuilder()  //额外展示item文添加到html

    val title = StringBuilder()
    val rawTitle = StringBuilder()
    // Marker characters are removed from the title. An existing rawTitle is kept; otherwise the
    // title is wrapped, so "Hi" becomes "<div>Hi</div>".
    if (!this.isTitleEmpty()) {
        val text = this.metadata.title.toString()
        val str = text.filterNot { it in RichTextMarkers.markerChars }
        title.append(str)
        if (this.metadata.rawTitle.isNullOrEmpty()){
            rawTitle.append("<div>$title</div>")
        } else {
            rawTitle.append(this.metadata.rawTitle)
        }
    } else {
        // A note with no title and no content but a cover gets the memo_cover string as both title
        // and title HTML.
        if (coverPictureAttachment != null && this.isContentEmptyWithoutCover() && this.isTitleEmpty()) {
            val coverString = MyApplication.getAppContext().getString(R.string.memo_cover)
            title.append(coverString)
            rawTitle.append(HtmlUtils.toHtml(SpannableStringBuilder(coverString)))
        }
    }
    richNote.title = title.toString()
    richNote.rawTitle = rawTitle.toString()
    // isOnlyAttachment is also true for an empty item list, so an untitled note with empty rawText
    // starts with the h1 placeholder div.
    if (richNote.rawText.isEmpty() && isOnlyAttachment(webItems)) {
        if (richNote.rawTitle.isNullOrEmpty() && richNote.title.isNullOrEmpty()) {
            htmlBuilder.append("<div class=\"h1\"></br></div>")
        }
    }
    //解析主要item
    resolveItems(webItems, attachments, htmlBuilder, textDiv, pageList, sourcePackage)
    //解析额外item
    val insertIndex: Int = richNote.rawText.lastIndexOf("</div>")
    val extItemsEmpty = this.extItems.isEmpty()
    // The extra items' plain text is joined to the existing text with a newline, or stands alone
    // when text is empty. clearExternalItems is then called on this RichData.
    if (!extItemsEmpty) {
        resolveItems(this.extItems, attachments, htmlOtherBuilder, textOtherDiv, pageList, sourcePackage)
        val stringBuilder = StringBuilder()
        if (richNote.text.isNotEmpty()) {
            stringBuilder.append(richNote.text)
            stringBuilder.append('\n')
        }
        stringBuilder.append(textOtherDiv)
        richNote.text = stringBuilder.toString()
        clearExternalItems()
    }

    // The output holds the inline attachments from resolveItems first, then the cover, the sub
    // attachments and the lrc attachment.
    coverPictureAttachment?.let {
        attachments.add(it)
    }

    if (subAttachments.isNotEmpty()) {
        attachments.addAll(subAttachments)
    }

    lrcAttachment?.run {
        attachments.add(this)
    }

    // The version check is only logged here.
    val isHighVersion = NoteFeatureUtil.isHighVersion(richNote.extra?.featureList)
    NoteLoggers.untitledLogger.log(Log.DEBUG, "toRichNoteWithAttachmentsFromHtml", " deal richNote isHigherVersion$isHighVersion")
    // The main items' HTML is used only when the stored rawText counts as empty, wrapped in one
    // div together with the extra HTML. Otherwise the existing rawText stays, and the extra HTML
    // is inserted before the last "</div>" found in the rawText read earlier.
    if (isNoteEmpty(richNote.rawText)) {
        richNote.rawText =
            "<div>${htmlBuilder.append(htmlOtherBuilder)}</div>"//有可能全是附件的笔记
    } else if (!extItemsEmpty) {
        // 将额外item的html插入到最后一个</div>之前
        richNote.rawText = StringBuilder(richNote.rawText).insert(insertIndex, htmlOtherBuilder).toString()
    }

    // Every collected card is written both as the web_notes JSON and as extra.pageResults,
    // creating extra when needed.
    if (pageList.isNotEmpty()) {
        richNote.web_notes = Gson().toJson(pageList)
        if (richNote.extra == null) {
            richNote.extra = RichNoteExtra()
        }
        richNote.extra?.pageResults = (pageList)
    }
    // sourcePackage is stored in extra only when one is given.
    if (sourcePackage != null) {
        if (richNote.extra == null) {
            richNote.extra = RichNoteExtra()
        }
        richNote.extra?.sourcePackage = sourcePackage
    }
    return RichNoteWithAttachments(richNote, attachments, this.speechLogInfo)
}

/**
 * 处理标题镜像到正文
 */
fun prependTitleToRichNote(richNote: RichNote): RichNote {
    // Changes the given note in place and returns it. Nothing changes when rawTitle is blank or
    // the summary status for this note is 1.
    val originalRichNote = richNote
    val summaryStatus = ThirdLogNoteManager.getInstance().summaryStatusMap[originalRichNote.localId]
    val rawTitle = originalRichNote.rawTitle
    if (!rawTitle.isNullOrBlank() && (summaryStatus == null || summaryStatus != 1)) {
        // 初始化解析工具类
        val document = Jsoup.parse(originalRichNote.rawText).apply {
            this.outputSettings().prettyPrint(false)
        }
        document.body().apply {
            // The body is wrapped in one div unless it is already a single div, so the title can
            // be appended into the first div.
            if (children().size != 1 || !children()[0].tagName().equals("div", ignoreCase = true)) { // 如果只有一个子元素且就是div，就不包装了
                val str = "<div>${html()}</div>"
                empty()
                append(str)
            }
        }
        document.outputSettings().prettyPrint(false)
        // 解析标题
        val titleDoc = Jsoup.parse(originalRichNote.rawTitle.orEmpty()).apply {
            this.outputSettings().prettyPrint(false)
        }
        // 提取标题内容到正文上(merge)
        val current = document.getElementsByTag("div").first()
        val titleElement = titleDoc.getElementsByTag("div").first()
        // The first div of the title gets "h1" placed before its class ("bold" becomes "h1 bold",
        // no class becomes "h1"), a <br> at its start, and is appended into the body's first div.
        if (current != null && titleElement != null) {
            val attr = titleElement.attr("class")
            titleElement.attr("class", if(!attr.isNullOrEmpty()) "h1 ".plus(attr) else "h1")
            titleElement.prependChild(Jsoup.parse("<br>").body().children().get(0))
            current.appendChild(titleElement)
        }
        // 合并后的内容生成RawText(merge)
        originalRichNote.rawText = Jsoup.parse(originalRichNote.rawText).getElementsByTag("head").outerHtml() + document.body().html()

        // 重新解析正文,用于生成text字段
        val doc = Jsoup.parse(originalRichNote.rawText)
        // rawText becomes the head of the old rawText plus the merged body. That body is parsed
        // again with RichTextHtmlVisitor so text matches the merged HTML.
        val visitor = RichTextHtmlVisitor()
        NodeTraversor.traverse(visitor, doc.body().children())
        var text = visitor.htmlBuilder.toString()
        val formatList = visitor.entities.sortedWith(FunctionComparator(SortFunction(0))).toMutableList()
        val stringBuilder = StringBuilder()
        // The object replacement character U+FFFC is removed so text holds only readable
        // characters.
        for (indexOrElement: Char in text) {
            if (indexOrElement != '\ufffc') {
                stringBuilder.append(indexOrElement)
            }
        }
        text = stringBuilder.toString()
        originalRichNote.text = text

        // 置空Title和RawTitle
        originalRichNote.rawTitle = null
        originalRichNote.title =null
    }
    return originalRichNote
}

/**
 * Anything up to and including </head> is dropped. What remains counts as empty only if it is "",
 * "<div><br></div>" or "<div></div>", so "<head></head><div></div>" is empty but "<div> </div>" is
 * not.
 */
fun isNoteEmpty(rawText: String): Boolean{
    var str = rawText
    val headSuffix = "</head>"
    val emptyDiv = "<div><br></div>"
    val emptyDiv2 = "<div></div>"
    val headSuffixIndex = str.indexOf(headSuffix)
    if (headSuffixIndex != -1) {
        str = str.substring(headSuffixIndex + headSuffix.length)
    }
    return str.isEmpty() || str == emptyDiv || str == emptyDiv2
}

/**
 * 是否全部为附件
 */
fun isOnlyAttachment(webItems: List<Data>): Boolean {
    // The loop does not stop early; the result is false as soon as any item is not an attachment,
    // and true for an empty list.
    var onlyAttachment = true
    for (data in webItems) {
        if (!data.isAttachment()) {
            onlyAttachment = false
        }
    }
    return onlyAttachment
}

/**
 * 解析富文本fileItem
 * @param items From HtmlItems
 * @param attachments To into attachments
 * @param rawTextOut To into raw text html
 * @param textOut To into notes text
 * @param webNotes To into notes formats
 */
private fun resolveItems(
    items: List<Data>,
    attachments: ArrayList<Attachment>,
    rawTextOut: java.lang.StringBuilder,
    textOut: java.lang.StringBuilder,
    webNotes : ArrayList<PageResult>,
    sourcePackage: SourcePackage? = null
) {
    NoteLoggers.untitledLogger.log(Log.DEBUG, "RichNoteRepository", "resolveItems itemsSize=" + items.size)
    // Locks on the list object so two resolves of the same list take turns. Any Throwable is
    // caught and printed, leaving whatever output was already appended.
    synchronized(items) {
        try {
            // typeMap[index] tells whether the item after this one is an attachment, as built by
            // getItemsTypes.
            val typeMap = getItemsTypes(items)
            items.forEachIndexed { index, data ->
                NoteLoggers.untitledLogger.log(Log.DEBUG, "RichNoteRepository", "resolveItems index=" + index + ",data=" + data.type)
                when(data.type) {
                    0 -> {
                        val isAttachment = typeMap[index]
                        if (data.isSummary) {
                            rawTextOut.append("<div class=\"summary\">")
                        }
                        // An empty or null text writes an empty div when other items exist, plus
                        // <br> if an attachment follows. A lone empty item goes through
                        // appendAlignedText instead.
                        if (data.text?.isEmpty() != false && items.size > 1) {
                            rawTextOut.append("<div></div>")
                            rawTextOut.append(if (isAttachment) "<br>" else "")
                        } else {
                            data.text?.let { HtmlSpanWriter.appendAlignedText(rawTextOut, it, isAttachment) }
                        }
                        if (data.isSummary) {
                            rawTextOut.append("</div>")
                        }
                        // Plain text is appended with no separator between items.
                        textOut.append(data.text!!.toString())
                    }
                    // Type 2 items without an attachment, such as the horizontal ruler item, write
                    // nothing.
                    2 -> {
                        data.attachment?.let {
                            attachments.add(it)
                            // The display density and the picture size go into the media markup; a
                            // missing picture gives 0 for width and height.
                            val density = MyApplication.getAppContext().resources.displayMetrics.density
                            HtmlSpanWriter.appendMediaAttachment(density, rawTextOut, it.attachmentId, it.picture?.width ?: 0, it.picture?.height ?: 0,  data.backgroundType)
                        }
                    }
                    1 -> {
                        val value = data.text!!
                        // Changes data.text itself, so the item keeps the added trailing newline
                        // after serialization.
                        if (!value.endsWith("\n")) { value.append('\n') }
                        val isAttachment = typeMap[index]
                        if (data.text?.isEmpty() != false && items.size > 1) {
                            rawTextOut.append("<div></div>")
                            rawTextOut.append(if (isAttachment) "<br>" else "")
                        } else {
                            data.text?.let { HtmlSpanWriter.appendAlignedText(rawTextOut, it, isAttachment) }
                        }
                        textOut.append(value)
                    }
                    // Only the card's url is written into the HTML. Empty package_name and
                    // sourceLabel are filled from sourcePackage, or set to "" when it is null, on
                    // the card object itself.
                    4 -> {
                        data.card?.run {
                            val textContent = url //html 通过 Text Handle 之后, 只用到了 url 属性
                            if (TextUtils.isEmpty(package_name)) {
                                package_name = sourcePackage?.packageName ?: ""
                            }
                            if (TextUtils.isEmpty(sourceLabel)) {
                                sourceLabel = sourcePackage?.label ?: ""
                            }
                            rawTextOut.append("<div>")
                            val span = SpannedString(textContent.toString())
                            HtmlSpanWriter.appendAlignedText(rawTextOut, span, false)
                            rawTextOut.append("</div>")
                            webNotes.add(this)
                        } ?: NoteLoggers.untitledLogger.error("RichNoteRepository", "card is null")
                    }
                }
            }
        } catch (e:Throwable) {
            e.printStackTrace()
        }
    }
}

/**
 * 根据url查找对应的卡片
 */
private fun isPageCard(listLocal: CopyOnWriteArrayList<PageResult>?, attachmentId: String?): PageResult? {
    if (listLocal == null) return null
    var item: PageResult? = null
    // Returns the first card whose url equals the node's text, or null when the list is null or
    // nothing matches.
    for (r: PageResult in listLocal) {
        if (attachmentId == r.url) {
            item = r
            break
        }
    }
    return item
}
