package com.nearme.note.model

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LiveData
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.activity.richlist.RichNoteSummaryGroupHelper
import com.nearme.note.activity.richlist.RichNoteSummaryManager
import com.nearme.note.common.feedbacklog.RichNoteFeedbackLogger
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.FolderUtil
import com.nearme.note.db.NoteInfoDBUtil
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.NoteSearchManagerWrapper
import com.nearme.note.util.SortRule
import com.nearme.note.util.filesDirAbsolutePath
import com.nearme.note.util.postMeetingIntentionIfNeed
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.ExtraInfo
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.FolderWithRichNote
import com.oplus.note.repo.note.entity.NoteHomePage
import com.oplus.note.repo.note.entity.NoteSimpleItem
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteCount
import com.oplus.note.repo.note.entity.RichNoteExtra
import com.oplus.note.repo.note.entity.RichNoteSummaryData
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SourcePackage
import com.oplus.note.repo.note.entity.SpeechKeyPointInfo
import com.oplus.note.repo.note.entity.SpeechLogExtra
import com.oplus.note.repo.note.entity.SpeechLogInfo
import com.oplus.note.repo.note.util.NoteFeatureUtil
import com.oplus.note.utils.GsonUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RichNoteRepository {

    const val TAG = "RichNoteRepository"

    /**
     * The dao is resolved on first use, so the database opens only when a repository method is
     * first called.
     */
    val dao: RichNoteDao by lazy { AppDatabase.getInstance().richNoteDao() }

    const val QUERY_STEP_SIZE = 5

    const val RAW_TEXT_TITLE = "<div class=\"h1\"></br></div>"

    @JvmStatic
    fun queryCountOfCoverPaintNotes(): Int = runCatching {
        dao.queryCountOfCoverPaintNotes()
    }.onFailure {
        NoteLoggers.untitledLogger.e(TAG, "queryCountOfCoverPaintNotes failed：${it.message}")
    }.getOrDefault(0)

    fun findRichNoteWithAttachments(localId: String) : RichNoteWithAttachments? {
        return dao.getRichNoteWithAttachmentByLocalId(localId)
    }

    /**
     * Returns null on failure, which is different from an empty list when there are no notes.
     */
    @JvmStatic
    fun getAllRichNote(): List<RichNote>? {
        return try {
            dao.getAllRichNotes()
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.e(TAG, "getAllNote failed:${e.message}")
            null
        }

    }

    fun queryLrcAttachmentById(richNoteId: String, lrcId: String): Attachment? {
        return dao.getLrcAttachmentInfoLrcId(richNoteId, lrcId).also {
            NoteLoggers.untitledLogger.d(TAG, "queryLrcAttachmentById:${it == null}")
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
     * Inside an encrypted notebook only that folder is counted. Otherwise every non-encrypted note
     * is counted.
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

    fun querySpeechNoteByNoteId(noteId: String): List<RichNoteWithAttachments>? {
        val result = dao.getRichNotesByNoteIdOrderByUpdateTime(noteId)
        NoteLoggers.untitledLogger.d(
            TAG,
            "querySpeechNoteByNoteId: size=${result?.size}  data=${result == null}"
        )
        return result
    }

    fun querySpeechLogBySpeechId(speechId: String): List<SpeechLogInfo>? {
        val result = dao.getSpeechLogBySpeechId(speechId)
        NoteLoggers.untitledLogger.d(TAG, "querySpeechLogBySpeechId:${result?.size}")
        return result
    }

    fun querySpeechNoteBySpeechId(speechId: String): List<RichNoteWithAttachments>? {
        // Sort rule 0 orders by update time, and any other value orders by creation time.
        val result = if (SortRule.readSortRule() == 0) {
            dao.getRichNotesBySpeechIdByUpdateTime(speechId)
        } else {
            dao.getRichNotesBySpeechIdByCreateTime(speechId)
        }
        NoteLoggers.untitledLogger.d(
            TAG,
            "querySpeechNoteBySpeechId: size=${result?.size}  data=${result == null}"
        )
        return result
    }

    fun querySpeechLogMarkByRichNoteId(richNoteId: String): String? {
        val result = dao.getSpeechLogMarkOfRichNoteId(richNoteId)
        NoteLoggers.untitledLogger.d(
            TAG,
            "querySpeechLogMarkByRichNoteId data==null:${result == null}"
        )
        return result
    }

    fun querySpeechLogByRichNoteId(richNoteId: String): SpeechLogInfo? {
        val result = dao.getSpeechLogOfRichNoteId(richNoteId)
        NoteLoggers.untitledLogger.d(TAG, "querySpeechLogByRichNoteId data==null:${result == null}")
        return result
    }

    fun querySpeechLogBySummaryId(summaryId: String): SpeechLogInfo? {
        val result = dao.getSpeechLogOfSummaryId(summaryId)
        NoteLoggers.untitledLogger.d(TAG, "querySpeechLog:${result == null}")
        return result
    }

    /**
     * The two flags are checked in order and only one applies. With updateRichNoteTimeAndExtra
     * set, the note's timestamp and extra are both rewritten. With only updateRichNoteExtra set,
     * the extra is written without touching the timestamp. With neither set, the note row is left
     * alone. In every case the speech log's mark is updated.
     */
    fun updateSpeechLogMark(noteId: String, mark: String,
                            updateRichNoteTimeAndExtra: Boolean = false, updateRichNoteExtra: Boolean = false) {
        val oldNote = dao.queryRichNotesExtra(noteId)
        // A missing or unparsable extra JSON becomes an empty RichNoteExtra, so the mark is never
        // lost just because there was no earlier extra.
        var extra = GsonUtils.fromJson(oldNote, RichNoteExtra::class.java)
        if (extra == null) {
            extra = RichNoteExtra()
        }
        extra.speechLogExtra = SpeechLogExtra(mark)
        if (updateRichNoteTimeAndExtra) {
            val extraStr = GsonUtils.toJson(extra)
            val timeStampAndExtraResult = dao.updateRichNoteTimeStampAndExtra(
                noteId,
                System.currentTimeMillis(),
                extraStr
            )
            NoteLoggers.untitledLogger.d(TAG, "updateSpeechLogMark timeStampAndExtraResult RESULT: $timeStampAndExtraResult ${extraStr.length}")
        }else if (updateRichNoteExtra) {
            val extraStr = GsonUtils.toJson(extra)
            val extraResult = dao.updateRichNoteExtra(noteId, GsonUtils.toJson(extra))
            NoteLoggers.untitledLogger.d(TAG, "updateSpeechLogMark extraResult RESULT: $extraResult ${extraStr.length}")
        }
        val speechLogInfoMarkResult = dao.updateSpeechLogInfoMark(noteId, mark)
        NoteLoggers.untitledLogger.d(TAG, "updateSpeechLogMark speechLogInfoMarkResult RESULT: $speechLogInfoMarkResult ${mark.length}")
    }

    fun updateSpeechLogEntity(noteId: String, entity: String) {
        val result = dao.updateSpeechLogInfoEntity(noteId, entity)
        dao.updateRichNoteTimeStamp(noteId, System.currentTimeMillis())
        NoteLoggers.untitledLogger.d(TAG, "updateSpeechLogEntity RESULT: $result ${entity.length}")
    }

    fun createSpeechLogNote(data: RichNoteWithAttachments) {
        transToRawText(data)
        RichNoteSummaryManager.getInstance().updateSummary(data)
        dao.insert(data)
        DataStatisticsHelper.noteDbOps(
            TAG, "i",
            data
        )
    }

    fun insertSpeechLog(speechLogInfo: SpeechLogInfo) {
        dao.insertSpeechLogInfo(mutableListOf(speechLogInfo))
    }

    fun updateSpeechLog(speechLogInfo: SpeechLogInfo) {
        dao.updateSpeechLogInfos(mutableListOf(speechLogInfo))
        RichNoteSummaryManager.getInstance().updateSummaryInDataBase(speechLogInfo.richNoteId)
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

    suspend fun getByLocalId(localId: String): RichNoteWithAttachments? = withContext(Dispatchers.IO) {
        dao.getByLocalId(localId)
    }

    fun getByLocalIdAsLiveData(localId: String): LiveData<RichNoteWithAttachments?>? {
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
     * Failures are logged and count as 0.
     */
    fun getEncryptCountOf(state: Int): Int {
        val res = runCatching {
            dao.getEncryptCountOf(FolderInfo.FOLDER_GUID_ENCRYPTED, state)
        }.onFailure {
            NoteLoggers.untitledLogger.e(TAG, "getEncryptCountOf failed：${it.message}")
        }.onSuccess {
            NoteLoggers.untitledLogger.d(TAG, "getEncryptCountOf:${it}")
        }
        return res.getOrDefault(0)
    }

    /**
     * Unlike the other count helpers, failures here are swallowed without a log and return 0.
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

    fun findRecentNoteFromNotebook(
        notebookId: String,
        size: Int,
        sort: Int
    ): List<RichNoteWithAttachments>? {
        // This guid selects the queries that span all notes rather than one notebook. Sort 1
        // orders by creation time, and any other value orders by update time.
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
     * Raw text and summary are filled in on the object before the insert, so the row is written
     * complete.
     */
    fun insert(data: RichNoteWithAttachments) {
        transToRawText(data)
        RichNoteSummaryManager.getInstance().updateSummary(data)
        dao.insert(data)
        DataStatisticsHelper.noteDbOps(
            TAG, "i",
            data
        )
    }

    /**
     * A plain RichNote has no attachments on hand. For that reason its summary is rebuilt from the
     * database after the insert, not computed beforehand.
     */
    fun insert(data: RichNote) {
        transToRawText(data)
        dao.insert(data)
        RichNoteSummaryManager.getInstance().updateSummaryInDataBase(data.localId)
        DataStatisticsHelper.noteDbOps(TAG, "i", data)
    }

    /**
     * Summaries are computed on each item in memory before the single batch insert.
     */
    fun insertList(dataList: List<RichNoteWithAttachments>) {
        transToRawTextWithAttachments(dataList)
        dataList.forEach {
            RichNoteSummaryManager.getInstance().updateSummary(it)
        }
        dao.insertList(dataList)
        DataStatisticsHelper.noteDbOps_RichNoteWithAttachments(TAG, "i", dataList)
    }

    fun insertRichNotes(dataList: List<RichNote>) {
        dao.insertAllRichNote(dataList)
    }

    fun insertSpecial(data: RichNoteWithAttachments) {
        transToRawText(data)
        RichNoteSummaryManager.getInstance().updateSummary(data)
        dao.insert(data)
        DataStatisticsHelper.noteDbOps(
            TAG, "i",
            data
        )
    }

    fun insertWhenConflict(data: RichNoteWithAttachments) {
        transToRawText(data)
        RichNoteSummaryManager.getInstance().updateSummary(data)
        dao.insertWhenConflict(data)
        DataStatisticsHelper.noteDbOps(
            TAG, "i",
            data
        )
    }

    /**
     * Existing attachments are loaded before the update so the raw-text feature list is computed
     * against the stored attachments rather than an empty list.
     */
    fun update(richNote: RichNote) {
        val oldAttachments = dao.getAttachmentsWithId(richNote.localId)
        transToRawText(richNote, oldAttachments)
        dao.update(richNote)
        RichNoteSummaryManager.getInstance().updateSummaryInDataBase(richNote.localId)
        DataStatisticsHelper.noteDbOps(
            TAG, "u",
            richNote
        )
    }

    suspend fun maskDeleted(guid: String): Int = withContext(Dispatchers.IO) {
        maskDeleted(mutableSetOf(guid))
    }

    /**
     * This only marks the notes as deleted. The search index and the files are not touched here,
     * unlike deletedByGuids.
     */
    fun maskDeleted(guidSet: MutableSet<String>): Int {
        val res = dao.maskDeleted(guidSet)
        DataStatisticsHelper.noteDbOps(TAG, "d", guidSet)
        return res
    }

    /**
     * Rows are deleted directly, with no search-index cleanup and no statistics logging.
     */
    suspend fun physicallyDeleted(guid: String): Int = withContext(Dispatchers.IO) {
        dao.deletedByGuids(mutableSetOf(guid))
    }

    fun updateWithNoTimestamp(richNote: RichNote) {
        transToRawText(richNote)
        dao.updateWithOutTimestamp(richNote)
        RichNoteSummaryManager.getInstance().updateSummaryInDataBase(richNote.localId)
        DataStatisticsHelper.noteDbOps(
            TAG, "u WithNoTimestamp",
            richNote
        )
    }

    fun updateNoteCard(
        noteId: String,
        picAtt: Attachment,
        att: Attachment,
        isLastOne: Boolean = false
    ) {
        // After the card is written, the meeting intention is posted and the summary is rebuilt
        // from the stored note.
        dao.updateCard(noteId, picAtt, att, isLastOne)
        postMeetingIntentionIfNeed(MyApplication.appContext)
        RichNoteSummaryManager.getInstance().updateSummaryInDataBase(noteId)
    }

    fun updateSummaryAudio(noteId: String, picAtt: Attachment, att: Attachment) {
        dao.update(noteId, picAtt, att)
        RichNoteSummaryManager.getInstance().updateSummaryInDataBase(noteId)
    }

    fun updateCombinedCardByRichNoteId(
        combinedCard: String,
        noteId: String
    ): Int? {
        return dao.updateCombinedCardById(combinedCard, noteId)
    }

    /**
     * The default empty cardUrl is still passed on to the dao update.
     */
    fun updateSummary(noteId: String, summary: String, isFinishIng: Boolean, cardUrl: String = "") {
        dao.update(noteId, summary, isFinishIng, cardUrl)
        postMeetingIntentionIfNeed(MyApplication.appContext)
        RichNoteSummaryManager.getInstance().updateSummaryInDataBase(noteId)
    }

    fun updateLrc(noteId: String, att: Attachment) {
        dao.update(noteId, att)
        RichNoteSummaryManager.getInstance().updateSummaryInDataBase(noteId)
    }

    fun clearInvalidDirtyData() {
        dao.clearInvalidDirtyData()
        DataStatisticsHelper.noteDbOpsWithMsg(
            TAG, "d",
            "clearInvalidDirtyData"
        )
    }

    fun topped(guidSet: MutableSet<String>, topTime: Long): Int {
        val res = dao.topped(guidSet, topTime)
        DataStatisticsHelper.noteDbOps(TAG, "u", guidSet)
        return res
    }

    fun recover(guidSet: MutableSet<String>, updateTime: Long): Int {
        val res = dao.recover(guidSet, updateTime)
        DataStatisticsHelper.noteDbOps(TAG, "recover", guidSet)
        return res
    }

    fun findToppedNoteCount(): Int {
        return try {
            dao.findToppedNoteCount()
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.e(TAG, "findToppedNoteCount failed:${e.message}")
            0
        }
    }

    fun changeFolder(guidSet: MutableSet<String>, folderGuid: String): Int {
        val res = dao.changeFolder(guidSet, folderGuid)
        DataStatisticsHelper.noteDbOps(TAG, "u", guidSet)
        return res
    }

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

    fun maskCallSummaryNoteDelete(callLogId: String): Int {
        val res = dao.maskDeleted(callLogId)
        DataStatisticsHelper.noteDbOps(TAG, "d", callLogId)
        return res
    }

    /**
     * The search index is cleared only when at least one row was actually deleted. The statistics
     * call is made either way.
     */
    fun deletedByGuids(guidSet: MutableSet<String>): Int {
        val res = dao.deletedByGuids(guidSet)
        if (res > 0) {
            NoteSearchManagerWrapper.deleteDmpDataByIds(guidSet)
        }
        DataStatisticsHelper.noteDbOps(TAG, "d", guidSet)
        return res
    }

    @Deprecated(message = "This method just delete the record in db.")
    fun delete(richNote: RichNote) {
        dao.delete(richNote)
        NoteSearchManagerWrapper.deleteDmpDataByIds(mutableSetOf(richNote.localId))
        DataStatisticsHelper.noteDbOps(
            TAG, "d",
            richNote
        )
    }

    fun delete(note: RichNoteWithAttachments) {
        // The note info is removed first, then the database row, then the search index entry, and
        // finally the note's own files folder.
        NoteInfoDBUtil.deleteNote(note.richNote.localId, false)
        dao.delete(note.richNote)
        NoteSearchManagerWrapper.deleteDmpDataByIds(mutableSetOf(note.richNote.localId))
        // Remove the note's own files folder
        runCatching {
            File(MyApplication.appContext.filesDirAbsolutePath() + "/" + note.richNote.localId).deleteRecursively()
        }
        DataStatisticsHelper.noteDbOps(TAG, "d", note)
    }

    fun deleteList(richNotes: List<RichNote>) {
        val ids = mutableSetOf<String>()
        richNotes.forEach {
            ids.add(it.localId)
        }
        dao.deleteList(richNotes)
        NoteSearchManagerWrapper.deleteDmpDataByIds(ids)
        DataStatisticsHelper.noteDbOps_RichNotes(
            TAG, "d",
            richNotes
        )
    }

    fun updateList(
        dataList: List<RichNoteWithAttachments>, updateTimestamp: Boolean = true
    ) {
        transToRawTextWithAttachments(dataList)
        dataList.forEach {
            RichNoteSummaryManager.getInstance().updateSummary(it)
        }
        dao.updateList(dataList, updateTimestamp)
        DataStatisticsHelper.noteDbOps_RichNoteWithAttachments(
            TAG, "u",
            dataList
        )
    }

    /**
     * When withOutTimestamp is true, the stored timestamps are kept. Summaries are refreshed from
     * the database only after the rows are written.
     */
    fun updateNotes(dataList: List<RichNote>, withOutTimestamp: Boolean = false): Int {
        transToRawText(dataList)
        val result = if (withOutTimestamp) {
            dao.updateNotesWithOutTimestamp(dataList)
        } else {
            dao.updateNotes(dataList)
        }
        dataList.forEach {
            RichNoteSummaryManager.getInstance().updateSummaryInDataBase(it.localId)
        }
        DataStatisticsHelper.noteDbOps_RichNotes(
            TAG, "u",
            dataList
        )
        return result
    }

    /**
     * The data is copied into a RichData with a fresh local id. By default the original attachment
     * is deleted along the way.
     */
    fun reNewRichData(relatedData: RichNoteWithAttachments, shouldDeleteOriginalAttachment: Boolean = true): RichData {
        return toRichData(relatedData).reNewLocalId(shouldDeleteOriginalAttachment)
    }

    fun reNewRichNote(relatedData: RichNoteWithAttachments, shouldDeleteOriginalAttachment: Boolean = true): RichNoteWithAttachments {
        return toRichNoteWithAttachments(toRichData(relatedData).reNewLocalId(shouldDeleteOriginalAttachment))
    }

    suspend fun convert(
        richData: RichData,
        copyMetadata: Boolean = false,
        sourcePackage: SourcePackage? = null
    ): RichNoteWithAttachments = withContext(Dispatchers.IO) {
        toRichNoteWithAttachments(richData, copyMetadata, sourcePackage)
    }

    suspend fun convert(note: RichNoteWithAttachments): RichData = withContext(Dispatchers.IO) {
        toRichData(note)
    }

    fun convertTorichData(note: RichNoteWithAttachments): RichData {
        return toRichData(note)
    }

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

    fun findSameContentRichNote(richNote: RichNote): List<RichNote> {
        return dao.findByRichContentAndTitle(
            richNote.rawText,
            richNote.rawTitle,
            richNote.topTime,
            richNote.alarmTime
        )
    }

    fun findAllUserNote(): MutableList<RichNoteWithAttachments>? {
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
        // Both fields are cleared to empty strings for each listed attachment.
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
        RichNoteSummaryManager.getInstance().updateSummaryInDataBase(attachment.richNoteId)
    }

    fun insertAttachments(attachments: List<Attachment>) {
        dao.insert(attachments)
        attachments.forEach {
            RichNoteSummaryManager.getInstance().updateSummaryInDataBase(it.richNoteId)
        }
    }

    fun updateRichNoteSummaryDataList(richNote: List<RichNote>) {
        dao.updateNotesWithOutTimestamp(richNote)
    }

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

    fun queryAllEncryptedNotesCount() : Int{
        val count = runCatching {
            dao.getAllEncryptCount(FolderInfo.FOLDER_GUID_ENCRYPTED)
        }.onFailure {
            NoteLoggers.untitledLogger.e(TAG, "queryAllEncryptedNotesCount error:${it.message}")
        }.onSuccess {
            NoteLoggers.untitledLogger.d(TAG, "queryAllEncryptedNotesCount:${it}")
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

    fun queryDirtyData(): MutableList<RichNoteWithAttachments>? {
        return dao.getDirtyRichNote()
    }

    @JvmStatic
    fun queryAllRemindNotesCount(): Int {
        return try {
            dao.getAllRemindNoteCount()
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.e(TAG, "queryAllRemindNotesCount failed:${e.message}")
            0
        }
    }

    @JvmStatic
    fun queryAllNotesCount(): Int {
        return try {
            dao.getAllCount()
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.e(TAG, "queryAllNotesCount failed:${e.message}")
            0
        }
    }

    fun queryChangedDirtyData(timestamp: Long): MutableList<RichNoteWithAttachments>? {
        return dao.queryChangedDirtyData(timestamp)
    }

    fun findUncategorized(sortRule: Int): List<RichNoteWithAttachments>? {
        return dao.getUncategorizedRichNoteWithAttachments(sortRule)
    }

    @JvmStatic
    fun queryAllKindsOfSkinCount(): HashMap<String,Int> {
        val result = HashMap<String, Int>()
        try {
            val allSkinCount = dao.getAllSkinCount()
            allSkinCount?.forEach {
                result[it.skinId] = it.count
            }
        }catch (e:Exception) {
            NoteLoggers.untitledLogger.e(TAG, "queryAllKindsOfSkinCount failed:${e.message}")
        }
        return result
    }

    fun findRecentModifyNote(): List<RichNoteWithAttachments>? {
        return dao.getRecentModifyRichNoteByUpdateTime()
    }

    fun findRecentModifyNotTopNote(limitSize: Int): List<RichNoteWithAttachments>? {
        return dao.getRecentModifyNotTopRichNoteByUpdateTime(limitSize)
    }

    /**
     * The type parameter is not used, and the most recently modified note comes back whatever its
     * type.
     */
    suspend fun findRecentModifyNoteForOne(type: Int = 0): RichNoteWithAttachments? = withContext(Dispatchers.IO) {
        dao.getRecentModifyRichNoteByUpdateTime()?.firstOrNull()
    }

    suspend fun findRecentModifyNoteForOneFilterRetryId(): RichNoteWithAttachments? = withContext(Dispatchers.IO) {
        dao.getRecentModifyRichNoteByUpdateTime()?.firstOrNull()
    }

    fun findRecentDeleted(sortRule: Int): List<RichNoteWithAttachments>? {
        return dao.getRecentDeleted(sortRule)
    }

    suspend fun find(guid: String): RichData? = withContext(Dispatchers.IO) {
        dao.getByLocalId(guid)?.let { toRichData(it) }
    }

    suspend fun findNoDelete(guid: String): RichData? = withContext(Dispatchers.IO) {
        dao.getByLocalIdNoDelete(guid)?.let { toRichData(it) }
    }

    suspend fun findFolder(guid: String): Folder? = withContext(Dispatchers.IO) {
        AppDatabase.getInstance().foldersDao().findByGuid(guid)
    }

    /**
     * Finds a system folder by its fixed guid and makes sure it exists and is not deleted,
     * creating it under the given localized name if needed. Returns null only when creation fails.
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
                NoteLoggers.untitledLogger.d(TAG, "$logTag folder exist")
                // State 3 is treated as a deleted folder. It is revived by setting the state to 0
                // in place, not by inserting it again, so the guid and its notes are kept.
                if (newFolder.state == 3) {
                    newFolder.state = 0
                    NoteLoggers.untitledLogger.d(TAG, "$logTag folder exist but deleted")
                    AppDatabase.getInstance().foldersDao().updateFolder(newFolder)
                }
            } else {
                var personalizationName = folderName

                val code = FolderUtil.insertFolderNameSync(
                    context.applicationContext, personalizationName, folderGuid, 0, "img_cover_yellow"
                )
                when (code) {
                    // Code 100 means the insert succeeded, and the folder is read back so the
                    // caller gets the stored row.
                    100 -> {
                        NoteLoggers.untitledLogger.d(TAG, "$logTag success")
                        newFolder =
                            AppDatabase.getInstance().foldersDao().findByGuid(folderGuid)
                    }
                    // Code 102 from insertFolderNameSync is treated as a name clash. Every other
                    // non-deleted folder with that name is renamed by appending a running index,
                    // and then the insert is tried again. For example, two user folders both named
                    // like the system folder become "name1" and "name2".
                    102 -> {
                        // Rename the other folders holding the same name, then create the system folder
                        val sameNameFolderList =
                            AppDatabase.getInstance().foldersDao().findNotDeletedFolderByName(folderName)
                        var index = 0
                        sameNameFolderList?.forEach { folderEntity ->
                            if (folderGuid != folderEntity.guid) {
                                index++
                                val newEntityName = "${folderEntity.name}$index"
                                FolderUtil.updateFolderNameSync(
                                    context.applicationContext, folderEntity.guid, newEntityName, folderEntity.extra.cover
                                )
                            }
                        }
                        // The result code of this second insert is not checked. Success is judged
                        // only by whether the following findByGuid returns a folder.
                        FolderUtil.insertFolderNameSync(
                            context.applicationContext, personalizationName, folderGuid, 0, "img_cover_yellow"
                        )
                        newFolder =
                            AppDatabase.getInstance().foldersDao().findByGuid(folderGuid)
                        NoteLoggers.untitledLogger.d(TAG, "$logTag success have same name folder")
                    }
                    else -> {
                        newFolder = null
                        NoteLoggers.untitledLogger.e(TAG, "$logTag failed")
                    }
                }
            }
            return@withContext newFolder
        }
    }

    @JvmStatic
    suspend fun createAndGetQuickFolderIfNeed(context: Context): Folder? {
        return createAndGetSystemFolderIfNeed(
            context,
            "00000000_0000_0000_0000_000000000001",
            context.getString(R.string.quick_note),
            "createQuickFolder"
        )
    }

    @JvmStatic
    suspend fun createAndGetPaintFolderIfNeed(context: Context): Folder? {
        return createAndGetSystemFolderIfNeed(
            context,
            "00000000_0000_0000_0000_000000000006",
            context.getString(R.string.paint_folder),
            "createPaintFolder"
        )
    }

    private fun getSimplifiedNoteAndSpeechList(
        folderId: String,
        sort: Int
    ): List<NoteHomePage> {
        // Sort 1 means creation time here, which is the reverse of quickFindAll and
        // quickFindByFolder, where 0 means update time. Any other value falls back to update time.
        val dataList = if (sort == 1) {
            dao.getSummaryNoteHomePageCreateTime(folderId)
        } else {
            dao.getSummaryNoteHomePageUpdateTime(folderId)
        }
        return dataList
    }

    fun quickFindAll(
        folderGuid: String = "",
        sort: Int,
        tag: RichNoteItem.TAG = RichNoteItem.TAG.NORMAL,
        isQuickNote: Boolean = false
    ): List<RichNoteItem> {
        // Sort 0 orders by update time, and any other value orders by creation time.
        val list = if (sort == 0) {
            dao.getAllNoteHomePageUpdateTime()
        } else {
            dao.getAllNoteHomePageCreateTime()
        }
        return RichNoteSummaryManager.getInstance().convertToRichNoteItemList(list, folderGuid, tag, isQuickNote)
    }

    @SuppressLint("RestrictedApi")
    fun quickFindAllFormGroupPeople(
        folderId: String,
        sort: Int,
        isGroupByPeople: Boolean,
        tag: RichNoteItem.TAG
    ): List<RichNoteItem> {
        val simplifiedNoteAndSpeechList = getSimplifiedNoteAndSpeechList(folderId, sort)
        // When grouping by people, the list is filtered through RichNoteSummaryGroupHelper before
        // conversion. Otherwise the full simplified list is converted.
        if (isGroupByPeople) {
            val list = RichNoteSummaryGroupHelper.filter(simplifiedNoteAndSpeechList)
            return RichNoteSummaryManager.getInstance().convertToRichNoteItemList(list, folderId, tag)
        }
        return RichNoteSummaryManager.getInstance()
            .convertToRichNoteItemList(simplifiedNoteAndSpeechList, folderId, tag)
    }

    fun quickFindByFolder(
        folderGuid: String = "",
        sort: Int,
        tag: RichNoteItem.TAG = RichNoteItem.TAG.NORMAL,
        isQuickNote: Boolean = false
    ): List<RichNoteItem> {
        // Quick-note lists are built from summary rows wrapped in NoteHomePage, while other
        // folders read home-page rows directly.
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
        return RichNoteSummaryManager.getInstance().convertToRichNoteItemList(list, folderGuid, tag, isQuickNote)
    }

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
        return RichNoteSummaryManager.getInstance().convertToRichNoteItemList(list, folderGuid, tag, isQuickNote)
    }

    /**
     * rawText is replaced by the first element returned from updateFeatureListIfNoMeta. Every
     * insert and update path calls this before writing, so stored rawText always goes through it.
     */
    fun transToRawText(richNote: RichNote, attachments: List<Attachment>? = listOf()) {
        richNote.run {
            rawText = NoteFeatureUtil.updateFeatureListIfNoMeta(richNote, rawText, attachments).first
        }
    }

    fun transToRawText(richNote: RichNoteWithAttachments) {
        transToRawText(richNote.richNote, richNote.attachments)
    }

    private fun transToRawTextWithAttachments(richNoteList: List<RichNoteWithAttachments>) {
        richNoteList.forEach {
            transToRawText(it.richNote, it.attachments)
        }
    }

    private fun transToRawText(richNoteList: List<RichNote>) {
        richNoteList.forEach {
            transToRawText(it)
        }
    }

    fun deleteAll() {
        dao.deleteAll()
        // An empty id set combined with the true flag asks the search index to drop all of its
        // data.
        NoteSearchManagerWrapper.deleteDmpDataByIds(mutableSetOf(), true)
        DataStatisticsHelper.noteDbOpsWithMsg(TAG, "d", "deleteAll")
    }

    /**
     * When no note matches, localId is empty, and the search index is still asked to drop that
     * empty id after the row is deleted.
     */
    fun deleteByGlobalID(globalID : String) {
        RichNoteFeedbackLogger.printLog("deleteByGlobalID:$globalID")
        // The note is read before deleting so that its localId is still available for clearing the
        // search index afterwards.
        val note = dao.getByGlobalId(globalID)
        var localId = note?.richNote?.localId ?: ""
        dao.deleteByGlobalID(globalID)
        NoteSearchManagerWrapper.deleteDmpDataByIds(mutableSetOf(localId))
    }
    fun deleteAllAtSellMode() {
        dao.deleteAllAtSellMode()
        NoteSearchManagerWrapper.deleteDmpDataByIds(mutableSetOf(), true)
        DataStatisticsHelper.noteDbOpsWithMsg(
            TAG, "d",
            "deleteAllAtSellMode"
        )
    }

    suspend fun deleteAttachments(guid: String): Int = withContext(Dispatchers.IO) {
        dao.deleteAttachments(listOf(guid))
    }

    /**
     * A conflict-aware insert runs on the IO dispatcher, while the detail-page variant uses the
     * plain insert.
     */
    suspend fun insertBySuspend(data: RichNoteWithAttachments) {
        withContext(Dispatchers.IO) {
            insertWhenConflict(data)
        }
    }

    suspend fun insertBySuspendForDetailPage(data: RichNoteWithAttachments) {
        withContext(Dispatchers.IO) {
            insert(data)
        }
    }

    suspend fun update(data: RichNoteWithAttachments, updateTimestamp: Boolean = true) {
        withContext(Dispatchers.IO) {
            updateList(listOf(data), updateTimestamp)
        }
    }

    /**
     * With onlyAttr set, only the note row is updated and its attachments are left untouched.
     * Otherwise the note goes through the full updateList path with its summary recomputed.
     */
    suspend fun updateForDetailPage(
        data: RichNoteWithAttachments,
        updateTimestamp: Boolean = true,
        onlyAttr: Boolean = false
    ) {
        withContext(Dispatchers.IO) {
            if (onlyAttr) {
                dao.updateWithOutAttachment(data.richNote)
            } else {
                updateList(listOf(data), updateTimestamp)
            }
        }
    }

    internal suspend fun updateInfoForDetailPage(data: RichNoteWithAttachments) {
        withContext(Dispatchers.IO) {
            update(data.richNote)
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

    @JvmStatic
    fun updateUploadSpeechLog(updateAttachments: List<Attachment>) {
        updateAttachments.forEach {
            // Type 5 attachments update the speech log's voice URI and type 6 attachments update
            // its lrc URI. Other types are ignored.
            when (it.type) {
                5 -> updateVoiceUri(it)
                6 -> updateLrcUri(it)
            }
        }
    }

    fun findNoteSimpleAll(): LiveData<List<NoteSimpleItem>>? {
        return dao.getNoteSimpleAll()
    }

    suspend fun findRecentNoteByNoteBookId(
        context: Context,
        noteBookId: String,
        size: Int
    ): FolderWithRichNote? = withContext(Dispatchers.IO) {
        // The quick-note and paint folders are created on demand before their recent notes are
        // read. Any other id that has no folder yields null instead of an empty result.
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
        FolderWithRichNote(
            FolderInfo(folder),
            findRecentNoteFromNotebook(noteBookId, size, SortRule.readSortRule()).orEmpty()
        )
    }

    fun getNotesByLocalIds(localIds: Set<String>) =
        dao.getRichNoteWithAttachmentsByIds(localIds)

    /**
     * Only notes still in the paint folder get the moveOutFromPaintFolder flag set to 1. Their
     * timestamp is bumped along with the extra write. Notes found elsewhere, or not found at all,
     * are skipped.
     */
    fun updateRichNoteExtraMoveOutFromPaintFolder(selectedNotes: MutableSet<String>) {
        selectedNotes.forEach {
            val note = dao.getRichNoteByLocalId(it)
            if (note?.folderGuid == "00000000_0000_0000_0000_000000000006") {
                if (note.extra == null) {
                    note.extra = RichNoteExtra()
                }
                note.extra?.run {
                    moveOutFromPaintFolder = 1
                    val extraJsonStr = GsonUtils.toJson(this)
                    dao.updateRichNoteTimeStampAndExtra(
                        it,
                        System.currentTimeMillis(), extraJsonStr)
                    NoteLoggers.untitledLogger.d(TAG, "updateRichNoteExtraMoveOutFromPaintFolder success")
                }
            }
        }
    }


    /**
     * Links each speech log that has an audio pic id to the audio attachment of its note.
     */
    fun updateSpeechAudioAssociateId() {
        NoteLoggers.untitledLogger.d(TAG, "updateSpeechAudioAssociateId --")
        // Only speech logs with a non-empty audioPicId are linked; the first attachment of type 5
        // on the same note supplies the id, and logs whose note has no such attachment are left
        // unchanged.
        dao.getAllSpeechLog().forEach { speechLog ->
            if (speechLog.audioPicId.isNullOrEmpty().not()) {
                val audioAttachment = dao.getAttachmentWithId(speechLog.richNoteId, 5)
                audioAttachment?.let {
                    // The `!!` cannot throw here because the enclosing check already rejected a
                    // null or empty audioPicId.
                    dao.updateSpeechAudioAssociateId(speechLog.audioPicId!!,it.attachmentId)
                }
            }
        }
    }

    /**
     * An empty string is returned when no matching attachment exists.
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
     * Any modified note, whatever its state, makes this return true.
     */
    fun hasModifyNotes(): Boolean {
        return dao.getModifiedNotes().size > 0
    }

    /**
     * Notes and attachments are both marked as new, in two separate dao calls.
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
     * If a speech log already exists for the note, only its key-point info is replaced. If none
     * exists, a new log is inserted, but only when the note itself exists, so no log is left
     * pointing at a missing note.
     */
    fun saveSpeechLogInfoExtraKeyPintInfo(noteId: String, abstract: String, toDo: String) {
        val oldData = dao.getSpeechLogOfRichNoteId(noteId)
        if (oldData != null) {
            oldData.extraInfo?.keyPointInfo = SpeechKeyPointInfo(abstract, toDo)
            // When the existing log has no extraInfo, nothing is written and the call still
            // returns.
            oldData.extraInfo?.toString()?.let {
                dao.updateSpeechLogInfoExtraInfo(it, noteId)
            }
            return
        }
        if (dao.getRichNoteByLocalId(noteId) == null) {
            NoteLoggers.untitledLogger.e(TAG, "saveSpeechLogInfoExtraKeyPintInfo note is null :$noteId")
            return
        }
        val speechLogInfo = SpeechLogInfo(
            richNoteId = noteId,
            summaryId = "",
            extraInfo = ExtraInfo.create(ExtraInfo(keyPointInfo = SpeechKeyPointInfo(abstract, toDo)).toString())
        )
        dao.insertSpeechLogInfo(mutableListOf(speechLogInfo))
    }

    fun updateAttachWidthAndHeight(attachmentId: String, width: Int, height: Int) {
        dao.updateAttachWidthAndHeight(attachmentId, width, height)
    }

    /**
     * The affected speech logs are looked up before the contact fields change, and each one then
     * gets its summary rebuilt.
     */
    fun updateContact(contactName: String?, contactPhone: String?) {
        val needUpdate = dao.getSpeechLogInfoByContact(contactName,contactPhone)
        dao.updateContact(needUpdate,contactName,contactPhone)
        needUpdate.forEach {
            RichNoteSummaryManager.getInstance().updateSummaryInDataBase(it)
        }
    }

    fun updateAttachmentTypes(noteId: String, width: Int, height: Int) {
        dao.updateTypePicAndPaintAttachments(noteId,width, height)
    }


    fun getWidgetRichNoteWithAttachments(localId: String): RichNoteWithAttachments? {
        return dao.getWidgetRichNoteWithAttachments(localId, FolderInfo.FOLDER_GUID_ENCRYPTED)
    }

    fun searchAllRichNoteSummary(keyword: String): MutableList<RichNoteWithAttachments> {
        return dao.searchAllRichNoteSummaryByKeyword(keyword)
    }

    fun searchNoteListSummaryFromFolderId(
        folderGuid: String,
        keyword: String
    ): MutableList<RichNoteWithAttachments> {
        return dao.searchNoteListFromFolderIdByKeyword(folderGuid, keyword)
    }

    fun searchRecentDeletedRichNoteSummary(keyword: String): List<RichNoteWithAttachments>? {
        return dao.searchRecentDeletedRichNoteByKeyword(keyword)
    }

    fun searchRichNoteSummaryWithoutRecentDeleted(keyword: String): MutableList<RichNoteWithAttachments> {
        return dao.searchRichNoteSummaryByKeywordWithoutRecentDeleted(keyword)
    }
}
