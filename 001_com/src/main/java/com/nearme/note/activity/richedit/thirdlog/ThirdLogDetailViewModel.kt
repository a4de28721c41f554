/*
 * Holds the state behind a third-party log detail screen: the parsed log paragraphs, their marks,
 * the user's paragraph selection, contact renames and the attachment ids of the speech recording
 * they belong to. loadThirdLogAndParseMark finds an lrc JSON path, either lrcUri or one looked up
 * in the database. It parses the file on the IO dispatcher, rebases paragraph times to zero,
 * attaches marks and reports to a listener on the main thread. Selection methods fill
 * selectionThirdLogs and publish its size through selectedCount, and deleteParagraphContent
 * rebuilds thirdLog without the selected paragraphs. saveParagraphContent writes the log back with
 * absolute times to a new attachment file, swaps attachments in RichNoteRepository, marks the note
 * modified and broadcasts ACTION_EDIT_LRC carrying the current ids, so richNoteId and the speech
 * ids must be set before loading or saving.
 */
package com.nearme.note.activity.richedit.thirdlog

import com.nearme.note.MyApplication
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.util.NoteSearchManagerWrapper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.RichNoteEditType
import java.util.UUID
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.collection.ArrayMap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.nearme.note.activity.richedit.DataOperatorController
import com.nearme.note.model.findLrcPathByAudio
import com.nearme.note.thirdlog.ThirdLogNoteBuildHelper
import com.nearme.note.thirdlog.ThirdLogParser
import com.nearme.note.util.postValueSafe
import com.oplus.note.data.ThirdLogManualMark
import com.oplus.note.data.ThirdLogMark
import com.oplus.note.data.ThirdLogMarks
import com.oplus.note.data.third.ThirdLog
import com.oplus.note.data.third.ThirdLogParagraph
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SpeechLogInfo
import com.oplus.note.utils.GsonUtils
import com.oplus.note.utils.TimeFormatUtils
import com.oplus.richtext.editor.utils.AiMarkSpanUtils
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Replaces the note's speech lrc attachment with a new third-log attachment and marks the note as modified.
fun ThirdLogDetailViewModel.saveSpeechOriginalByNoteId(noteId: String, isDelete: Boolean) {
    // Without a stored note it returns before touching any view model state or file.
    val note = RichNoteRepository.findById(noteId) ?: run {
        NoteLoggers.untitledLog
            .log(Log.DEBUG, "ThirdLogDetailViewModel", "saveVoiceOriginalByNoteId noteWithAttachments is null")
        return
    }
    val speechAttachment = note.getAttachment(speechAttachmentId)
    val speechLrcAttachment = note.getAttachment(speechLrcAttachmentId)
    // The random id becomes both the attachment id and the "<id>.json" file name, and is stored in
    // speechNewLrcAttachmentId so getBroadCastIntent reports it.
    val newLrcAttachmentId = UUID.randomUUID().toString()
    val attachment = Attachment(newLrcAttachmentId, noteId, 12, fileName = "$newLrcAttachmentId.json")
    speechNewLrcAttachmentId = attachment.attachmentId
    val context = MyApplication.appContext
    // A missing old lrc attachment yields an empty path, which is still passed on as the file to
    // delete.
    val oldLrcPath = speechLrcAttachment?.absolutePath(context) ?: ""
    val newLrcPath = attachment.absolutePath(context)
    // lrcUri points at the new file from here on, so later loads and the broadcast use it.
    lrcUri = newLrcPath
    // With isDelete and no paragraphs left, an emptied log is written; otherwise the current
    // paragraphs are written back with absolute times. clearThirdLog runs in its own coroutine, so
    // its write can finish after the database updates below.
    if (isDelete && getThirdLogCount() == 0) {
        clearThirdLog(newLrcPath, oldLrcPath)
    } else {
        updateThirdLog(newLrcPath, speechLrcAttachment?.absolutePath(context).orEmpty(),
            thirdLog)
    }
    // The type 21 attachment is looked up on the snapshot loaded above, so it is found even though
    // the attachment list changes below.
    val oldFirstLog = note.attachments?.find {
        it.type == 21
    }
    // Order: the old lrc row goes by id, then any type 21 row, then the new row is inserted and
    // the speech attachment's asrAttachId is pointed at it.
    RichNoteRepository.deleteAttachment(speechLrcAttachmentId)

    oldFirstLog?.let {
        RichNoteRepository.deleteAttachment(it)
    }
    RichNoteRepository.insertAttachment(attachment)
    speechAttachment?.extra?.let {
        it.asrAttachId = attachment.attachmentId
        RichNoteRepository.updateAttachment(speechAttachment)
    } ?: run {
        NoteLoggers.untitledLog.log(Log.DEBUG, "ThirdLogDetailViewModel", "extra is null")
    }
    // One timestamp is used for the edit-info flag and for updateTime, so both match; the row is
    // then saved with updateWithNoTimestamp and the search index is told data changed.
    val editInfo = System.currentTimeMillis()
    note.richNote.extra?.updateEditInfos(mapOf(RichNoteEditType.TYPE_DETAIL_LOG_MODIFED.flag to editInfo))
    note.richNote.state = 2
    note.richNote.updateTime = editInfo
    RichNoteRepository.updateWithNoTimestamp(note.richNote)
    NoteSearchManagerWrapper.notifyDataChange()
}

/**
 * Fields are plain vars shared between main-thread callers and the IO coroutines launched by these
 * methods.
 */
class ThirdLogDetailViewModel : ViewModel() {
    /**
     * Set by initFolder and released by clean, which also removes its observers.
     */
    private var currentFolder: LiveData<Folder>? = null

    companion object {
        const val TAG = "ThirdLogDetailViewModel"

        /** The lazy body of the selected count: none selected. */
        @JvmStatic
        fun createDefaultValue(): MutableLiveData<Int> = MutableLiveData(0)

        /** The lazy bodies of the selected logs, the image attachments to delete and the contact names. */
        @JvmStatic
        fun createPrimaryValue(): ArrayMap<Int, CharSequence?> = ArrayMap()

        @JvmStatic
        fun createSecondaryValue(): CopyOnWriteArrayList<String> = CopyOnWriteArrayList()

        /**
         * Backs both renameContacts and originalNames; each lazy delegate calls it separately, so
         * the two get distinct maps.
         */
        @JvmStatic
        fun createTertiaryValue(): ArrayMap<Int, String> = ArrayMap()

        /** The selected count's observer in [observeSelectedCount]: the count goes to the block. */
        @JvmStatic
        fun handleIntegerResult(block: (Int) -> Unit, count: Int): Any = block(count)
        /**
         * Action of the local broadcast sent at the end of each save, with extras built by
         * getBroadCastIntent.
         */
        const val ACTION_EDIT_LRC = "action_edit_lrc"
    }

    /**
     * Callbacks are delivered on Dispatchers.Main by loadFile and loadThirdLogAndParseMark;
     * onLoadError only gets a short reason string.
     */
    interface OnLoadThirdLogListener {
        fun onLoadSuccess(
            thirdLogParagraphList: List<ThirdLogParagraph>,
            thirdLogMarkList: MutableList<ThirdLogMark>,
            thirdLogMarks: ThirdLogMarks?,
            richNoteId: String? = null
        )

        fun onLoadError(error: String)
    }

    interface OnUpdateThirdLogListener {
        fun onUpdateResult(result: Boolean)
    }

    var docNeedData: DocNeedData? = null
    internal var isAllSelected = false
    internal var isInSelection = false

    internal var richNoteId: String? = null
    /**
     * Working copy edited in memory; after loadFile its paragraph times are relative to
     * paragraphBaseTime and are converted back only when written to a file.
     */
    internal var thirdLog: ThirdLog? = null
    internal var thirdLogMarks: ThirdLogMarks? = null
    /**
     * After loadFile this is the same list object as thirdLog.thirdLogParagraph and is what
     * handleMarks reads; deleteParagraphContent gives thirdLog a new list and leaves this one as
     * it was.
     */
    internal var thirdLogParagraphList: List<ThirdLogParagraph>? = null
    private var thirdList: List<ThirdLogParagraph>? = ArrayList()
    /**
     * Refilled by deleteParagraphContent with the paragraphs it removed.
     */
    private var thirdDeleteList: MutableList<ThirdLogParagraph> = ArrayList()
    internal var createTime: Long? = 0L
    internal var phoneName: String? = ""
    /**
     * Rebuilt by handleMarks in the order manual, AI, picture marks and handed to the load
     * listener.
     */
    internal val thirdLogMarkAdapterList: MutableList<ThirdLogMark> = mutableListOf()

    /**
     * Absolute path of the lrc JSON file; loading may replace it with a path found in the
     * database, and each save points it at the new attachment file.
     */
    internal var lrcUri = ""
    private val dataController = DataOperatorController()
    private var mThirdLogData: ArrayList<ThirdLogParagraph> = ArrayList()
    /**
     * The offset loadFile subtracted from every paragraph; stays null until a file with paragraphs
     * has been loaded.
     */
    private var paragraphBaseTime: Long? = null

    /**
     * Maps a paragraph index in thirdLog.thirdLogParagraph to that paragraph's text; getCopyText
     * joins the values and deleteParagraphContent removes the keys.
     */
    private val selectionThirdLogs: ArrayMap<Int, CharSequence?> by lazy { createPrimaryValue() }
    /**
     * Mirrors selectionThirdLogs.size after each selection change; it is set with value, so the
     * selection methods must run on the main thread.
     */
    internal val selectedCount: MutableLiveData<Int> by lazy { createDefaultValue() }

    /**
     * Screenshot attachment ids queued by deleteParagraphContent;
     * deleteImageAttachmentForParagraph deletes them from the repository and then clears the list.
     */
    val needDeleteImageAttachmentIds: CopyOnWriteArrayList<String> by lazy { createSecondaryValue() }

    /**
     * Pending speaker renames by paragraph index; updateRenameToThirdLog copies them onto
     * paragraph names at save time.
     */
    private val renameContacts: ArrayMap<Int, String> by lazy { createTertiaryValue() }
    /**
     * Current speaker name per paragraph index; reName matches names on this map and updates it
     * along with renameContacts.
     */
    val originalNames: ArrayMap<Int, String> by lazy { createTertiaryValue() }

    internal var speechLogInfo: SpeechLogInfo? = null
    internal var speechAttachmentId: String = ""
    private var speechPicAttachmentId: String = ""
    /**
     * -1 until set; loadThirdLogAndParseMark checks it for 5 to pick where to look for the lrc
     * path.
     */
    private var speechAttachmentType = -1
    internal var speechLrcAttachmentId = ""
    internal var speechNewLrcAttachmentId = ""

    /**
     * Reads lrcUri and the ids at call time, so it must be built after a save has moved lrcUri to
     * the new file.
     */
    private fun getBroadCastIntent(): Intent {
        return Intent(ACTION_EDIT_LRC).apply {
            putExtra("voice_lrc", lrcUri)
            putExtra("speech_attachment_id", speechAttachmentId)
            putExtra("speech_pic_attachment_id", speechPicAttachmentId)
            putExtra("speech_attachment_type", speechAttachmentType)

            putExtra("speech_lrc_attachment_id", speechLrcAttachmentId)
            putExtra("speech_new_lrc_attachment_id", speechNewLrcAttachmentId)
        }
    }

    /**
     * Only ThirdLogManualMark items change the list: adding re-sorts by timestamp, so marks at
     * 300, 100 plus a new 200 end as 100, 200, 300. Other mark kinds still reach the callback, and
     * the callback runs on an IO thread, not the main thread.
     */
    fun handeOperateMarkChange(
        thirdLogMarks: ThirdLogMarks?,
        thirdLogMark: ThirdLogMark?,
        isDelete: Boolean,
        callback: () -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG, "handeOperateMarkChange item: ${thirdLogMark.toString()},isDelete:$isDelete"
            )
            if (isDelete) {
                if (thirdLogMark is ThirdLogManualMark) {
                    thirdLogMarks?.manualMarkList?.remove(thirdLogMark)
                }
            } else {
                if (thirdLogMark is ThirdLogManualMark) {
                    thirdLogMarks?.manualMarkList?.add(thirdLogMark)
                    thirdLogMarks?.manualMarkList?.sortBy { it.timestamp }
                }
            }
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG, "handeOperateMarkChange list: ${thirdLogMarks.toString()}"
            )
            callback.invoke()
        }
    }

    fun setMThirdLogData(thirdLog: ArrayList<ThirdLogParagraph>) {
        this.mThirdLogData = thirdLog
    }

    fun getMThirdLogData(): ArrayList<ThirdLogParagraph> {
        return mThirdLogData
    }

    fun getDataController(): DataOperatorController {
        return dataController
    }

    fun getLrcUri(): String {
        return lrcUri
    }

    fun setLrcUri(uri: String) {
        lrcUri = uri
    }

    /**
     * Loads speech log info and marks when needed, then reads lrcUri if that file exists, else
     * looks up a path, stores it in lrcUri and reads that; a null richNoteId or a lookup with no
     * path ends the coroutine without calling the listener.
     */
    fun loadThirdLogAndParseMark(
        context: Context,
        needQuery: Boolean,
        listener: OnLoadThirdLogListener?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Marks come from the database only while speechLogInfo is null, so a caller that set
            // it through setSpeechLogInfo must supply marks with setThirdLogMarks.
            if (speechLogInfo == null) {
                loadRichData()
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getThirdLog uri:" + lrcUri.length)
            // An empty lrcUri gives a File that does not exist, which sends control to the lookup
            // branch.
            var file = File(lrcUri)
            if (file.exists()) {
                loadFile(file, listener)
            } else {
                // attachment type 5 keeps its lrc under the note's own folder
                val path = if (speechAttachmentType == 5) {
                    val noteId = richNoteId ?: return@launch
                    val voiceLrcId = RichNoteRepository.dao.getSpeechLogOfRichNoteId(noteId)?.voiceLrcId
                    if (voiceLrcId != null) {
                        // For note "n1" with voiceLrcId "v1" this builds filesDir + "/n1/v1.json".
                        context.filesDir.absolutePath + "/" + richNoteId + "/" + voiceLrcId + ".json"
                    } else {
                        null
                    }
                } else {
                    // Other types ask findLrcPathByAudio on the speech attachment; a missing
                    // attachment gives a null path.
                    val lrcAttachment = RichNoteRepository.dao.getAttachmentById(speechAttachmentId)
                    lrcAttachment?.findLrcPathByAudio(context)
                }
                if (path == null) {
                    return@launch
                }
                // The path is stored before the existence check, so lrcUri keeps it even when the
                // file is then reported missing.
                setLrcUri(path)
                file = File(getLrcUri())
                if (file.exists()) {
                    loadFile(file, listener)
                } else {
                    NoteLoggers.untitledLogger.error(TAG, "file not exit")
                    withContext(Dispatchers.Main) {
                        listener?.onLoadError("load file error")
                    }
                }
            }
        }
    }

    /**
     * Each mark gets relativelyTimestamp = timestamp - marks.timestamp, so a mark at 1065000 with
     * marks.timestamp 1000000 gets 65000 and its showTime from formatDuration. A manual mark whose
     * show time matches a paragraph takes up to 30 characters of that paragraph as content, the
     * last match winning, and flags the paragraph so applyMarks skips it.
     */
    private fun handleMarks() {
        thirdLogMarkAdapterList.clear()
        thirdLogMarks?.let { marks ->
            // 手动标记
            marks.manualMarkList?.forEach {
                it.relativelyTimestamp = it.timestamp - marks.timestamp
                it.showTime = TimeFormatUtils.formatDuration(
                    MyApplication.application,
                    it.relativelyTimestamp,
                    true
                )
                thirdLogParagraphList?.forEach { thirdLogParagraph ->
                    if (AiMarkSpanUtils.isSameShowTime(it, thirdLogParagraph)) {
                        // A 45-character paragraph gives its first 30 characters; one of 30 or
                        // fewer is kept whole.
                        val reBuildMarkContent =
                            if (thirdLogParagraph.paragraph.toString().length > 30) {
                                thirdLogParagraph.paragraph.substring(0, 30)
                            } else {
                                thirdLogParagraph.paragraph.toString()
                            }
                        it.content = reBuildMarkContent
                        thirdLogParagraph.hasManualMark = true
                    }
                }
                thirdLogMarkAdapterList.add(it)
            }
            // AI标记
            marks.aiMarkList?.forEach {
                it.relativelyTimestamp = it.timestamp - marks.timestamp
                it.showTime = TimeFormatUtils.formatDuration(
                    MyApplication.application,
                    it.relativelyTimestamp,
                    true
                )
                thirdLogMarkAdapterList.add(it)
            }
            // 截图标记
            marks.picMarkList?.forEach {
                it.relativelyTimestamp = it.timestamp - marks.timestamp
                it.showTime = TimeFormatUtils.formatDuration(
                    MyApplication.application,
                    it.relativelyTimestamp,
                    true
                )
                thirdLogMarkAdapterList.add(it)
            }

            // Runs after all three lists so AI and picture marks are spanned only onto paragraphs
            // without a matched manual mark.
            thirdLogParagraphList?.forEach {
                if (!it.hasManualMark) {
                    AiMarkSpanUtils.applyMarks(MyApplication.appContext, it, it.paragraph, marks)
                }
            }
        }
    }

    /**
     * Paragraph times are rebased in place on the parsed objects; only updateThirdLog's copies get
     * them back to absolute values.
     */
    private suspend fun loadFile(
        file: File,
        listener: OnLoadThirdLogListener?
    ) {
        thirdLog = ThirdLogParser.parseThirdLogFromFile(file)
        /**
         * 有可能会有空段落和没有截图的段落，需要过滤出来
         * * [ThirdLogNoteBuildHelper] 空段落
         * * [com.nearme.note.interfaces.MyRichEditText.saveAddImageInfo] 没有截图的段落
         */
        thirdLog?.thirdLogParagraph =
            thirdLog?.thirdLogParagraph?.filter { paragraph ->
                paragraph.paragraph.isNotEmpty() || paragraph.screenShots?.isNotEmpty() == true
            }?.toMutableList() ?: mutableListOf()
        val thirdParagraphs = thirdLog?.thirdLogParagraph ?: mutableListOf()
        // When filtering leaves nothing, the error is reported and thirdLogParagraphList and the
        // mark list keep their earlier contents.
        if (thirdParagraphs.isEmpty()) {
            withContext(Dispatchers.Main) {
                listener?.onLoadError("load file error paragraphs is empty")
            }
            return
        }
        // 改时间戳归0
        var startTime = thirdLog?.speechStartTime ?: 0
        // A speechStartTime of 0, or no parsed log, falls back to the first paragraph: starts 5000
        // and 9000 with an end of 8000 become 0, 4000 and 3000, and 5000 is kept in
        // paragraphBaseTime for updateThirdLog.
        if (startTime == 0L) {
            startTime = thirdParagraphs[0].startTime
        }
        paragraphBaseTime = startTime
        for (i in thirdParagraphs.indices) {
            thirdParagraphs[i].startTime = thirdParagraphs[i].startTime - startTime
            thirdParagraphs[i].endTime = thirdParagraphs[i].endTime - startTime
            thirdParagraphs[i].showTime = TimeFormatUtils.formatDuration(
                MyApplication.application,
                thirdParagraphs[i].startTime,
                true
            )
        }

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getThirdLog list size: " + thirdParagraphs.size)
        // Must be set before handleMarks, which matches marks against this list.
        thirdLogParagraphList = thirdParagraphs
        handleMarks()
        withContext(Dispatchers.Main) {
            listener?.onLoadSuccess(thirdParagraphs, thirdLogMarkAdapterList, thirdLogMarks, richNoteId)
        }
    }

    /**
     * Reads the speech log row of richNoteId and parses its speechMark JSON into thirdLogMarks. A
     * null richNoteId does nothing, a missing row keeps speechLogInfo null so the next load tries
     * again, and any throwable, such as malformed JSON, is only logged with thirdLogMarks left
     * unchanged.
     */
    private fun loadRichData() {
        try {
            val richNoteId = richNoteId ?: return
            speechLogInfo = RichNoteRepository.querySpeechLogByRichNoteId(richNoteId)
            if (speechLogInfo == null) {
                NoteLoggers.untitledLogger.log(Log.DEBUG,TAG, "speechLogInfo == null")
                return
            }
            speechLogInfo?.let {
                val speechMarkStr = it.speechMark
                if (speechMarkStr != null) {
                    val marks = GsonUtils.fromJson(speechMarkStr, ThirdLogMarks::class.java)
                    thirdLogMarks = marks
                } else {
                    NoteLoggers.untitledLogger.log(Log.WARN, TAG, "speechMark is null")
                }
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "loadRichData " + e.message)
        }
    }

    /**
     * Kotlin's Map.contains checks keys, so this asks whether the paragraph index is selected.
     */
    fun isSelected(position: Int): Boolean {
        return selectionThirdLogs.contains(position)
    }

    /**
     * Selects every paragraph of thirdLog, so selectedCount becomes the paragraph count.
     */
    internal fun fillSelectionThirdLogs() {
        selectionThirdLogs.clear()
        thirdLog?.thirdLogParagraph?.forEachIndexed { index, item ->
            selectionThirdLogs[index] = item.paragraph
        }
        selectedCount.value = selectionThirdLogs.size
    }

    internal fun clearSelectionThirdLogs() {
        selectionThirdLogs.clear()
        selectedCount.value = 0
    }

    /**
     * Replaces any user selection with the paragraphs that have empty text and no screenshots,
     * deletes those if any, then rebuilds the marks.
     */
    fun deleteEmptyParagraph() {
        selectionThirdLogs.clear()
        thirdLog?.thirdLogParagraph?.forEachIndexed { index, item ->
            if (item.paragraph == "" &&
                (item.screenShots == null || item.screenShots!!.isEmpty())
            ) {
                selectionThirdLogs[index] = item.paragraph
            }
        }
        if (selectionThirdLogs.size != 0) {
            deleteParagraphContent()
        }
        handleMarks()
    }

    /**
     * Pairs each paragraph with its original index so selected keys, which are old positions,
     * still find their paragraph after earlier removals: selecting 1 and 3 out of 0..4 leaves 0,
     * 2, 4. A key with no paragraph finds null and removes nothing.
     */
    fun deleteParagraphContent() {
        val oldThirdLog = thirdLog ?: return
        val allParagraphs = oldThirdLog.thirdLogParagraph
            .withIndex()
            .map { Pair(it.index, it.value) }
            .toMutableList()

        thirdDeleteList.clear()
        selectionThirdLogs.keys.forEach { position ->
            val target = allParagraphs.find { it.first == position }
            target?.second?.let { paragraph ->
                thirdDeleteList.add(paragraph)
            }
            target?.second?.screenShots?.forEach { screenShot ->
                needDeleteImageAttachmentIds.add(screenShot.attachmentId)
            }
            allParagraphs.remove(target)
        }

        // Selection is cleared before the new log is built, so selectedCount drops to 0.
        clearSelectionThirdLogs()

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "oldThirdLogId: ${oldThirdLog.thirdLogId}, oldRichNoteId: ${oldThirdLog.richNoteId}")
        // The rebuilt log keeps the old id, start time and pics; a missing note id falls back to
        // richNoteId and then to an empty string.
        thirdLog = ThirdLog(
            thirdLogId = oldThirdLog.thirdLogId ?: "",
            richNoteId = oldThirdLog.richNoteId ?: richNoteId ?: "",
            speechStartTime = oldThirdLog.speechStartTime,
            thirdLogParagraph = allParagraphs.map { it.second }.toMutableList(),
            pics = oldThirdLog.pics ?: mutableListOf()
        )
    }

    /**
     * Deletes the queued screenshot attachments on IO, then clears the queue and saves with
     * isDelete set, so emptying the log clears the stored marks too.
     */
    fun deleteImageAttachmentForParagraph(
        noteId: String,
        isFromSmooth: Boolean
    ) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                needDeleteImageAttachmentIds.forEach { attachmentId ->
                    RichNoteRepository.deleteAttachment(attachmentId)
                }
            }
            needDeleteImageAttachmentIds.clear()
            saveParagraphContent(noteId, isFromSmooth, true)
        }
    }

    /**
     * With no log the size is -1, so every position is rejected. Removal only happens while the
     * stored text still equals the paragraph's current text.
     */
    internal fun updateSelectionThirdLogs(position: Int, isRemove: Boolean) {
        val thirdLogSize = thirdLog?.thirdLogParagraph?.size ?: -1
        if (position < 0 || position >= thirdLogSize) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "position is out of range size:$thirdLogSize,position:$position"
            )
            return
        }
        val item = thirdLog?.thirdLogParagraph?.get(position)?.paragraph
        if (isRemove) {
            if (item != null && selectionThirdLogs[position] == item) {
                selectionThirdLogs.remove(position)
            }
        } else {
            selectionThirdLogs[position] = item
        }
        selectedCount.value = selectionThirdLogs.size
    }

    fun clean(lifecycleOwner: LifecycleOwner?) {
        lifecycleOwner?.let {
            currentFolder?.removeObservers(it)
        }
        currentFolder = null
    }

    /**
     * A null guid does nothing and block is never called; otherwise the folder LiveData is fetched
     * on IO and observed on the main thread, and block gets true for each non-null folder emitted.
     */
    fun initFolder(guid: String?, lifecycleOwner: LifecycleOwner, block: (Boolean) -> Unit) {
        guid?.let { id ->
            viewModelScope.launch {
                currentFolder = withContext(Dispatchers.IO) {
                    findFolderLiveData(id)
                }
                getCurrentFolder()?.observe(lifecycleOwner) { folder ->
                    block(folder != null)
                }
            }
        }
    }

    fun observeSelectedCount(lifecycleOwner: LifecycleOwner, block: (Int) -> Unit) {
        selectedCount.observe(lifecycleOwner) {
            block(it)
        }
    }

    /**
     * Writes a copy of thirdLog with no paragraphs or pics to path, then deletes the old file. If
     * writing throws, the delete is skipped and the old file is kept.
     */
    internal fun clearThirdLog(path: String, oldLrcUri: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val newThirdLog = thirdLog?.copy(
                    thirdLogParagraph = mutableListOf(),
                    pics = mutableListOf()
                )
                val data = Gson().toJson(newThirdLog)
                val result = ThirdLogParser.writerThirdLogToFile(
                    data,
                    File(path)
                )
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "clearThirdLog new: $result " +
                            "-- ${newThirdLog?.thirdLogParagraph?.size} -- ${newThirdLog?.pics?.size}"
                )
                File(oldLrcUri).delete()
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "clearThirdLog failed:" + e.message
                )
                return@launch
            }
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "clearThirdLog success " + File(lrcUri).length()
            )
        }
    }

    /**
     * Runs on the caller's thread. An empty paragraph list only deletes the old file and writes no
     * new one. Paragraphs are copied before times are shifted back, so the in-memory relative
     * times stay as they are; only IllegalStateException is caught here.
     */
    internal fun updateThirdLog(absolutePath: String, oldLrcUri: String, oldThirdLog: ThirdLog?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG,TAG, "updateThirdLog")
        val oldLrcFile = File(absolutePath)
        if (oldThirdLog?.thirdLogParagraph?.isEmpty() == true) {
            NoteLoggers.untitledLogger.log(Log.DEBUG,TAG, "list is empty")
            try {
                val lrcFile = File(oldLrcUri)
                lrcFile.apply {
                    delete()
                }
            } catch (e: Throwable) {
            }
            return
        }
        try {
            // 改回时间戳
            val tmpList = arrayListOf<ThirdLogParagraph>()
            oldThirdLog?.thirdLogParagraph?.forEach {
                tmpList.add(it.copy())
            }
            val thirdLog =
                ThirdLog(
                    oldThirdLog?.thirdLogId ?: "",
                    oldThirdLog?.richNoteId ?: richNoteId ?: "",
                    oldThirdLog?.speechStartTime ?: 0,
                    tmpList,
                    oldThirdLog?.pics ?: mutableListOf()
                )
            // This reverses the rebasing done in loadFile. When speechStartTime is 0 it uses the
            // offset loadFile applied, or the first paragraph's start when no file was loaded.
            // The non-empty check above keeps tmpList[0] from throwing.
            val startTime = thirdLog.speechStartTime.takeIf { it != 0L } ?: paragraphBaseTime
                ?: tmpList[0].startTime
            // With a base of 5000, relative times 0 and 3000 are written as 5000 and 8000.
            for (i in tmpList.indices) {
                tmpList[i].startTime = tmpList[i].startTime + startTime
                tmpList[i].endTime = tmpList[i].endTime + startTime
            }
            // 写入新的lrc文件
            val json = Gson().toJson(thirdLog)
            // The old file is deleted whatever the write returned.
            val result = ThirdLogParser.writerThirdLogToFile(json, oldLrcFile).apply {
                // 删除老的lrc文件
                File(oldLrcUri).delete()
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "result = $result")
        } catch (ise: IllegalStateException) {
            NoteLoggers.untitledLogger.error(TAG, " " + ise.message)
        }
    }

    /**
     * ArrayMap keeps entries sorted by key hash, which for Int keys is the index, so selection
     * {0:"Hi", 2:"Bye"} gives "Hi\nBye"; a null text joins as "null".
     */
    internal fun getCopyText(): String {
        return selectionThirdLogs.values.joinToString("\n")
    }

    fun getCreateTime(): Long? {
        return createTime
    }

    fun getPhoneName(): String? {
        return phoneName
    }

    fun getCurrentFolder(): LiveData<Folder>? {
        return currentFolder
    }

    fun setCurrentFolder(currentFolder: LiveData<Folder>?) {
        this.currentFolder = currentFolder
    }

    fun setCreateTime(createTime: Long?) {
        this.createTime = createTime
    }

    fun setPhoneName(phoneName: String?) {
        this.phoneName = phoneName
    }

    /**
     * 0 when no log is loaded, which is what lets the save paths treat a missing log as fully
     * deleted.
     */
    internal fun getThirdLogCount(): Int {
        return thirdLog?.thirdLogParagraph?.size ?: 0
    }

    fun getThirdLog(): ThirdLog? {
        return thirdLog
    }

    fun setThirdLog(thirdLog: ThirdLog?) {
        this.thirdLog = thirdLog
    }

    fun getThirdLogMarks(): ThirdLogMarks? {
        return thirdLogMarks
    }

    fun setThirdLogMarks(marks: ThirdLogMarks?) {
        thirdLogMarks = marks
    }

    fun setThirdList(list: List<ThirdLogParagraph>?) {
        thirdList = list
    }

    fun getThirdList(): List<ThirdLogParagraph>? {
        return thirdList
    }

    fun setThirdDeleteList(list: MutableList<ThirdLogParagraph>) {
        thirdDeleteList = list
    }

    fun getThirdDeleteList(): List<ThirdLogParagraph> {
        return thirdDeleteList
    }

    /**
     * Posted false when a save starts and true when it ends or the note is missing; posting goes
     * through postValueSafe from IO coroutines.
     */
    var updateComplete: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * isFromSmooth picks the path that only clears marks, applies renames and broadcasts, and does
     * not write an lrc file; otherwise the full save runs.
     */
    fun saveParagraphContent(
        noteId: String,
        isFromSmooth: Boolean,
        isDelete: Boolean = false,
        isFromUnSave: Boolean = false
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG,
            TAG,
            "saveParagraphContent isFromSmooth=${isFromSmooth},isFromUnSave=${isFromUnSave}"
        )
        if (isFromSmooth) {
            saveSpeechOriginalByNoteId(noteId, isDelete)
        } else {
            saveParagraphContentByNoteId(noteId, isDelete, isFromUnSave)
        }
    }

    fun setRichNoteId(id: String?) {
        richNoteId = id
    }

    fun getRichNoteId(): String? {
        return richNoteId
    }

    fun setSpeechLogInfo(info: SpeechLogInfo?) {
        speechLogInfo = info
    }

    fun getSpeechLogInfo(): SpeechLogInfo? {
        return speechLogInfo
    }

    fun setSpeechAttachmentId(id: String) {
        speechAttachmentId = id
    }

    fun getSpeechAttachmentId(): String {
        return speechAttachmentId
    }

    fun setSpeechAttachmentType(type: Int) {
        speechAttachmentType = type
    }

    fun getSpeechAttachmentType(): Int {
        return speechAttachmentType
    }

    fun setSpeechPicAttachmentId(id: String) {
        speechPicAttachmentId = id
    }

    fun getSpeechPicAttachmentId(): String {
        return speechPicAttachmentId
    }

    fun setSpeechLrcAttachmentId(id: String) {
        speechLrcAttachmentId = id
    }

    fun getSpeechLrcAttachmentId(): String {
        return speechLrcAttachmentId
    }

    fun setSpeechNewLrcAttachmentId(id: String) {
        speechNewLrcAttachmentId = id
    }

    fun getSpeechNewLrcAttachmentId(): String {
        return speechNewLrcAttachmentId
    }

    /**
     * 更新语音ori lrc
     */
    fun saveSpeechOriginalByNoteId(
        noteId: String,
        isDelete: Boolean = false
    ) {
        // Marks are cleared only when deleting left no paragraphs; renames are applied to thirdLog
        // before the broadcast reads lrcUri and the ids.
        CoroutineScope(Dispatchers.IO).launch {
            updateComplete.postValueSafe(false)
            val noteDetail = RichNoteRepository.findById(noteId)
            if (noteDetail == null) {
                updateComplete.postValueSafe(true)
                return@launch
            }
            if (isDelete && getThirdLogCount() == 0) {
                clearMarks(noteDetail)
            }
            updateRenameToThirdLog()
            LocalBroadcastManager.getInstance(MyApplication.appContext)
                .sendBroadcast(getBroadCastIntent())
            updateComplete.postValueSafe(true)
        }
    }

    fun saveParagraphContentByNoteId(
        noteId: String,
        isDelete: Boolean = false,
        isFromUnSave: Boolean = false
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG,
            TAG,
            "saveParagraphContent：isFromUnSave=${isFromUnSave},$noteId"
        )
        // data class copy is shallow, so the copy shares its paragraph list with this.thirdLog and
        // the renames applied next reach both.
        val thirdLog = if (isFromUnSave) {
            this.thirdLog?.let {
                it.copy(
                    thirdLogId = it.thirdLogId ?: "",
                    pics = it.pics ?: mutableListOf()
                )
            }
        } else {
            this.thirdLog
        }

        updateRenameToThirdLog()
        CoroutineScope(Dispatchers.IO).launch {
            updateComplete.postValueSafe(false)
            val oldNoteDetail = RichNoteRepository.findById(noteId)
            // The old lrc id is read before the null check and used later to delete that row.
            var oldLrcId = oldNoteDetail?.lrcAttachment?.attachmentId ?: ""
            if (oldNoteDetail == null) {
                updateComplete.postValueSafe(true)
                return@launch
            }
            val lrcPath = getLrcUri()
            // The new lrc attachment is built from the current path and the note; its absolute
            // path becomes lrcUri, while uri keeps the old path for deleting the old file.
            val lrcAttachment = ThirdLogNoteBuildHelper.createAudioAttachmentsAndUpdate(
                lrcPath,
                oldNoteDetail.richNote,
                6
            )
            val uri = getLrcUri()
            val newUri = lrcAttachment.absolutePath(MyApplication.appContext).apply { setLrcUri(this) }
            // Rows are removed from the snapshot loaded above: the old lrc id, then the first type
            // 6 and first type 21 attachments.
            RichNoteRepository.deleteAttachment(oldLrcId)
            oldNoteDetail.attachments?.firstOrNull { it.type == 6 }
                ?.let { RichNoteRepository.deleteAttachment(it) }
            oldNoteDetail.attachments?.firstOrNull { it.type == 21 }
                ?.let { RichNoteRepository.deleteAttachment(it) }
            NoteLoggers.untitledLogger.log(Log.DEBUG,TAG, "isDelete: $isDelete, thirdLogCount: ${getThirdLogCount()}")
            // Runs after the new attachment exists: an emptied log clears marks and writes an
            // empty file asynchronously, otherwise updateThirdLog writes the paragraphs
            // synchronously.
            if (isDelete && getThirdLogCount() == 0) {
                clearMarks(oldNoteDetail)
                clearThirdLog(newUri, uri)
                NoteLoggers.untitledLogger.log(Log.DEBUG,TAG, "new:" + lrcAttachment.attachmentId + " old:" + oldLrcId)
            } else {
                updateThirdLog(newUri, uri, thirdLog)
            }

            // The same timestamp goes into the edit flag and updateTime before the note row is
            // saved and the broadcast sent.
            val time = System.currentTimeMillis()
            val flags = mapOf(RichNoteEditType.TYPE_DETAIL_LOG_MODIFED.flag to time)
            oldNoteDetail.richNote.extra?.updateEditInfos(flags)
            oldNoteDetail.richNote.state = 2
            oldNoteDetail.richNote.updateTime = time
            RichNoteRepository.updateWithNoTimestamp(oldNoteDetail.richNote)
            NoteSearchManagerWrapper.notifyDataChange()
            LocalBroadcastManager.getInstance(MyApplication.appContext)
                .sendBroadcast(getBroadCastIntent())
            updateComplete.postValueSafe(true)
        }
    }

    private fun clearMarks(oldNoteDetail: RichNoteWithAttachments) {
        RichNoteRepository.updateSpeechLogMark(oldNoteDetail.richNote.localId, "", false, true)
    }

    /**
     * Each pending rename overwrites the paragraph at the same index; the map is not cleared here,
     * so later saves apply the same names again.
     */
    private fun updateRenameToThirdLog() {
        thirdLog?.thirdLogParagraph?.let { paragraphs ->
            renameContacts.forEach { (index, name) ->
                paragraphs[index].name = name
            }
        }
    }

    /**
     * Null when the paragraph at that position has not been renamed.
     */
    fun getNewContactName(position: Int): String? {
        return renameContacts[position]
    }
    /**
     * A single rename touches only position. With all, every index within the paragraph count
     * whose originalNames entry equals the old name is renamed: {0:"A", 1:"B", 2:"A"} with
     * reName(0, "C", true) renames 0 and 2. With no entry at position, the old name is null and
     * every index without an entry matches.
     */
    fun reName(
        position: Int,
        newName: String,
        all: Boolean
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG,TAG, "position: ${position}, newName: $newName, all: $all")
        thirdLog?.thirdLogParagraph?.let {
            val originalName = originalNames[position]
            if (!all) {
                renameContacts[position] = newName
                originalNames[position] = newName
                return@let
            }

            for (index in it.indices) {
                if (originalName == originalNames[index]) {
                    renameContacts[index] = newName
                    originalNames[index] = newName
                } else {
                    continue
                }
            }
        }
    }

    fun clearRenameContacts() {
        renameContacts.clear()
    }

    override fun onCleared() {
        super.onCleared()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onCleared")
    }

    /**
     * detailPosition picks the paragraph and dataPosition the screenshot in it. A screenshot whose
     * id differs returns false before anything is deleted. A paragraph without screenshots skips
     * the check, yet the attachment is still deleted on IO and the log saved through the full path
     * when richNoteId is set, returning true.
     */
    fun deleteThirdLogImage(
        attachmentId: String,
        dataPosition: Int,
        detailPosition: Int
    ): Boolean {
        val currentThirdLog = thirdLog
        if (currentThirdLog == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "deleteThirdLogImage thirdLog is null")
            return false
        }

        val thirdListData = currentThirdLog.thirdLogParagraph ?: arrayListOf()
        val targetItem = thirdListData[detailPosition]
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "screenShots list: ${targetItem.screenShots}")
        val screenShotsNotNull = targetItem.screenShots?.isNotEmpty() == true
        if (screenShotsNotNull) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "screenShots list size: ${targetItem.screenShots?.size}")
            val screenShotToDelete = targetItem.screenShots?.get(dataPosition)
            if (attachmentId != screenShotToDelete?.attachmentId) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "deleteThirdLogImage attachmentId is not same")
                return false
            }
            targetItem.screenShots = targetItem.screenShots?.toMutableList()?.apply { removeAt(dataPosition) }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "listScreenShot: ${targetItem.screenShots?.size}")
        }

        CoroutineScope(Dispatchers.IO).launch {
            RichNoteRepository.deleteAttachment(attachmentId)
        }

        richNoteId?.let { noteId ->
            saveParagraphContentByNoteId(noteId)
        }
        return true
    }

    /**
     * Puts each paragraph's text back to its backup, or to an empty string when there is none.
     */
    fun restoreThirdLogData() {
        thirdLog?.thirdLogParagraph?.forEachIndexed { _, item ->
            item.paragraph= item.backupParagraph?:""
        }
    }
}
