/*
 * Tracks the per-note state of summary notes built from another app's call-recording output, and
 * relays each change to registered listeners. Callers drive it through a fixed sequence:
 * createSummaryNote seeds the status maps and two countdowns, the copy start/end methods and the
 * summary/entity callbacks move the state along, and updateStateWhenUnbind closes the note out.
 * The countdowns in fileCopyStatusMap and noteGeneratingMap are decremented by each finished step,
 * and onStatusChanged fires the file-copy-end and finish handling once either one reaches
 * STATUS_NEW (0). Retry and support checks combine package meta-data, a single FunSupportListener
 * and retry types read through AigcSPUtilHelper. A single shared instance is obtained through
 * getInstance.
 */
package com.nearme.note.thirdlog

import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import com.nearme.note.MyApplication
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.ThirdDataStatisticsHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ThirdLogNoteManager {

    /**
     * Entries are only removed here, by onSummarySaved; nothing in this class reads or adds them.
     */
    @Volatile
    var summarySavingStatusMap = HashMap<String, Int?>()
    /**
     * Holds a COMBINED_CARD_* value per note; combinedCardStartTime holds the wall-clock millis
     * when generation started. Both entries are dropped on unbind unless the card is still
     * COMBINED_CARD_GENERATING.
     */
    var combinedCardStatus = ConcurrentHashMap<String, Int?>()
    var combinedCardStartTime = ConcurrentHashMap<String, Long?>()

    // 此字典保存当前笔记是否有摘要
    @Volatile
    var hasSummary = HashMap<String, Boolean?>()
    /**
     * Set to true when the offline status 11 arrives, and to false when the note is unbound.
     */
    var bindSuccess = ConcurrentHashMap<String, Boolean>()
    /**
     * Three shared slots, not kept per note: uploadEvents reports them for whichever note unbinds
     * next, then zeroes them through clearParagraphList.
     */
    var paragraphSizes: MutableList<Int> = mutableListOf(0, 0, 0)
    /**
     * Turned into a label by getStatementForErrorCode during uploadEvents and reset to 0
     * afterwards, together with asrErrCode.
     */
    var summaryErrCode: Int = 0
    var bindStatusMap = ConcurrentHashMap<String, Boolean>()
    var asrErrCode = 0
    /**
     * Streamed summary text for each note. updateSummary appends to it, and finishSummary,
     * setFinishState and onReCreateSummary remove it.
     */
    var summaryStrMap = ConcurrentHashMap<String?, String?>()
    var summaryInsertedStrMap = ConcurrentHashMap<String?, String?>()
    /**
     * Holds a STATUS_* constant or a raw negative error code. isSummaryStreaming and
     * isNoteInserted read it.
     */
    var summaryStatusMap = ConcurrentHashMap<String?, Int?>()
    val normalResult = ConcurrentHashMap<String, Boolean?>()
    val hasAsrContent = HashMap<String, Boolean?>()
    val summaryType = ConcurrentHashMap<String, Int?>()
    /**
     * A present entry means the audio copy has not ended yet. endCopyAudio or setFinishState
     * removes it.
     */
    private var audioStatusMap = ConcurrentHashMap<String, Int?>()
    var lrcStatusMap = ConcurrentHashMap<String, Int?>()
    /**
     * Countdown of pending file copies: it starts at STATUS_INIT_FOR_DONE (3), and the audio, lrc
     * and lrc-image end calls each subtract 1.
     */
    var fileCopyStatusMap = ConcurrentHashMap<String, Int?>()
    private var statusChangeListeners = ArrayList<StatusChangeListener>()
    private var saveChangeListeners = ArrayList<SaveStatusChangeListener>()
    private var funSupportListener: FunSupportListener? = null
    var statisticMap = HashMap<String?, String?>()
    /**
     * Countdown of outstanding steps before the note counts as generated. When onStatusChanged
     * sees 0, it calls setFinishState, which removes the entry.
     */
    var noteGeneratingMap = ConcurrentHashMap<String, Int?>()

    // 笔记生成总状态：1解绑时仍无结果，2摘要成功，3摘要失败
    private var finalStatusMap = ConcurrentHashMap<String?, Int?>()
    /**
     * createSummaryNote and onReCreateSummary both append to this list without a duplicate check.
     * Repeated ids do not change the result of isAllSummaryFinish.
     */
    var generatingIds = ArrayList<String?>()
    /**
     * Only removeSummaryGeneratingNoteIds empties this list, and it does so for all notes at once.
     */
    val summaryGeneratingIds: MutableList<String?> = ArrayList()
    var attMap = ConcurrentHashMap<String?, Attachment?>()
    var lrcEditedMap = ConcurrentHashMap<String, Intent>()
    var lrcAttMap = ConcurrentHashMap<String?, Attachment?>()
    /**
     * The contains check keeps duplicates out, so each listener is told about each save event
     * once.
     */
    fun registerSaveChangeListener(listener: SaveStatusChangeListener) {
        if (!saveChangeListeners.contains(listener)) {
            saveChangeListeners.add(listener)
        }
    }

    fun unRegisterSaveChangeListener(listener: SaveStatusChangeListener?) {
        saveChangeListeners.remove(listener)
    }

    /**
     * As with save listeners, the contains check keeps duplicates out, so each status event
     * reaches a listener once.
     */
    fun registerStatuesChangeListener(listener: StatusChangeListener) {
        if (!statusChangeListeners.contains(listener)) {
            statusChangeListeners.add(listener)
        }
    }

    fun unRegisterStatuesChangeListener(listener: StatusChangeListener?) {
        statusChangeListeners.remove(listener)
    }

    /**
     * There is only one slot: registering replaces the previous listener, and clearing it makes
     * every isSupportFunction call return false.
     */
    fun registerFunSupportListener(listener: FunSupportListener) {
        funSupportListener = listener
    }

    fun unRegisterFunSupportListener() {
        funSupportListener = null
    }

    /**
     * Seeds the countdowns: file copies start at 3 and note generation at 5 (three copies plus two
     * decrements from a successful finishEntity). onStatusChanged runs before the id is added to
     * the lists, and with neither countdown at 0 it only notifies listeners.
     */
    fun createSummaryNote(noteId: String, summaryType: Int) {
        bindStatusMap[noteId] = true
        summaryStatusMap[noteId] = ThirdLogNoteManager.Companion.STATUS_INSERTING
        NoteLoggers.untitledLogger.error(TAG, "createSummaryNote status=" + summaryStatusMap[noteId])
        audioStatusMap[noteId] = ThirdLogNoteManager.Companion.STATUS_NEW
        lrcStatusMap[noteId] = ThirdLogNoteManager.Companion.STATUS_NEW
        fileCopyStatusMap[noteId] = ThirdLogNoteManager.Companion.STATUS_INIT_FOR_DONE
        noteGeneratingMap[noteId] = ThirdLogNoteManager.Companion.STATUS_INIT_FOR_NOTE_DONE
        onStatusChanged(noteId)
        generatingIds.add(noteId)
        summaryGeneratingIds.add(noteId)
        this.summaryType[noteId] = summaryType
    }

    fun updateCombinedCardStatus(noteId: String, status: Int) {
        combinedCardStatus[noteId] = status
        onCombinedCardStatusChanged(noteId)
    }

    /**
     * A start records the time and marks the card COMBINED_CARD_GENERATING; a stop sets
     * COMBINED_CARD_NONE. Both go through the Int overload, so listeners are notified either way.
     */
    fun updateCombinedCardStatus(noteId: String, isStart: Boolean) {
        if (isStart) {
            combinedCardStartTime[noteId] = System.currentTimeMillis()
            updateCombinedCardStatus(noteId, ThirdLogNoteManager.Companion.COMBINED_CARD_GENERATING)
        } else {
            updateCombinedCardStatus(noteId, ThirdLogNoteManager.Companion.COMBINED_CARD_NONE)
        }
    }

    /**
     * Putting STATUS_INSERTING into audioStatusMap makes isNoteInserted return false until
     * endCopyAudio removes the entry.
     */
    fun startCopyAudio(noteId: String) {
        audioStatusMap[noteId] = ThirdLogNoteManager.Companion.STATUS_INSERTING
        onAudioCopiedStatusChanged(noteId, ThirdLogNoteManager.Companion.STATUS_INSERTING)
        onStatusChanged(noteId)
    }

    /**
     * Both countdowns drop by 1, but only if they still exist, because setFinishState may already
     * have removed them. Example: file copies 3→2 and note generation 5→4.
     */
    fun endCopyAudio(noteId: String) {
        audioStatusMap.remove(noteId)
        if (fileCopyStatusMap[noteId] != null) {
            fileCopyStatusMap[noteId] = fileCopyStatusMap[noteId]!! - 1
        }
        if (noteGeneratingMap[noteId] != null) {
            noteGeneratingMap[noteId] = noteGeneratingMap[noteId]!! - 1 //录音文件拷贝结束后-1
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "note status -1 because endCopyAudio happened")
        onAudioCopiedStatusChanged(noteId, ThirdLogNoteManager.Companion.STATUS_FINISHED)
        onStatusChanged(noteId)
    }

    fun startCopyLrc(noteId: String) {
        lrcStatusMap[noteId] = ThirdLogNoteManager.Companion.STATUS_INSERTING
        onLrcCopiedStatusChanged(noteId, ThirdLogNoteManager.Companion.STATUS_INSERTING)
        onStatusChanged(noteId)
    }

    /**
     * Works the same way as endCopyAudio for the lrc file: both countdowns drop by 1 before
     * listeners are told.
     */
    fun endLrcAudio(noteId: String) {
        lrcStatusMap.remove(noteId)
        if (fileCopyStatusMap[noteId] != null) {
            fileCopyStatusMap[noteId] = fileCopyStatusMap[noteId]!! - 1
        }
        if (noteGeneratingMap[noteId] != null) {
            noteGeneratingMap[noteId] = noteGeneratingMap[noteId]!! - 1
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "note status -1 because endLrcAudio happened")
        onLrcCopiedStatusChanged(noteId, ThirdLogNoteManager.Companion.STATUS_FINISHED)
        onStatusChanged(noteId)
    }

    /**
     * Unlike startCopyLrc, this does not call onLrcCopiedStatusChanged; only the general status
     * notification fires.
     */
    fun startCopyLrcImage(noteId: String) {
        lrcStatusMap[noteId] = ThirdLogNoteManager.Companion.STATUS_INSERTING
        onStatusChanged(noteId)
    }

    /**
     * This is the third file-copy end. After audio and lrc have also ended, fileCopyStatusMap
     * reaches 0 and onStatusChanged sends onSummaryFileCopyEnd.
     */
    fun endLrcImage(noteId: String) {
        lrcStatusMap.remove(noteId)
        if (fileCopyStatusMap[noteId] != null) {
            fileCopyStatusMap[noteId] = fileCopyStatusMap[noteId]!! - 1
        }
        if (noteGeneratingMap[noteId] != null) {
            noteGeneratingMap[noteId] = noteGeneratingMap[noteId]!! - 1
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "note status -1 because endLrcAudio happened")
        onStatusChanged(noteId)
    }

    /**
     * With stored "ab" and summary "c", the stored text becomes "abc". With isReplaceMent, it
     * becomes "c" alone.
     */
    fun updateSummary(noteId: String, summary: String, isEntityEnd: Boolean = false, isReplaceMent: Boolean = false) {

        //将传过来的summary拼接到之前的summary上
        val addSummary = (summaryStrMap[noteId] ?: "") + summary
        val finalSummary = if (isReplaceMent) summary else addSummary
        summaryStrMap[noteId] = finalSummary
        // The entity-tag check always uses the appended text, even when replacing. Listeners are
        // held back while the text ends in an entity tag, unless isEntityEnd forces the update
        // through.
        if (!ThirdLogSummaryParser.isTextEndWithEntityTag(addSummary) || isEntityEnd) {
            // 当不是实体结尾的情况下，更新数据
            onSummaryUpdate(noteId, finalSummary, 0)
        }
        val sum = summaryStrMap[noteId]
        ThirdDataStatisticsHelper.thirdLog(
            TAG,
            " 50010401",
            "manager summary size is " + sum?.length + ",noteId:" + noteId
        )
    }

    /**
     * Status 1 or 2 counts as success and decrements noteGeneratingMap twice: once in the branch
     * and once after onEntityUpdate. Example: 2→1→0, and the final onStatusChanged then calls
     * setFinishState. Any other status is recorded as an error and decrements it once.
     */
    fun finishEntity(noteId: String, entity: String?, status: Int) {
        if (status == 1 || status == 2) {
            summaryStatusMap[noteId] = ThirdLogNoteManager.Companion.STATUS_FINISHED
            NoteLoggers.untitledLogger.error(
                TAG,
                "finishEntity status=" + summaryStatusMap[noteId]
            )
            finalStatusMap[noteId] = ThirdLogNoteManager.Companion.NOTE_FINISHED
            if (noteGeneratingMap[noteId] != null) {
                noteGeneratingMap[noteId] = noteGeneratingMap[noteId]!! - 1
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "note status -1 because summary returned")
        } else {
            summaryStatusMap[noteId] = status
            NoteLoggers.untitledLogger.error(
                TAG,
                "finishEntity else status=" + summaryStatusMap[noteId]
            )

            finalStatusMap[noteId] = ThirdLogNoteManager.Companion.NOTE_ERROR
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "summary generating error: $status")
            // For status -5, onSummaryError subtracts its own 1 first. A countdown of 2 becomes 1
            // there, and then 0 at the common decrement below.
            onSummaryError(noteId, null, status)
        }
        onEntityUpdate(noteId, entity, status)
        if (noteGeneratingMap[noteId] != null) {
            noteGeneratingMap[noteId] = noteGeneratingMap[noteId]!! - 1
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "note status -1 because entity returned")
        onStatusChanged(noteId)
    }

    /**
     * Clears the streamed text and marks the summary finished, then signals listeners with null
     * text and status 1. It leaves the countdowns untouched.
     */
    fun finishSummary(noteId: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "finishSummary $noteId")
        summaryStrMap.remove(noteId)
        summaryInsertedStrMap.remove(noteId)
        summaryStatusMap[noteId] = ThirdLogNoteManager.Companion.STATUS_FINISHED
        finalStatusMap[noteId] = ThirdLogNoteManager.Companion.NOTE_FINISHED

        onSummaryUpdate(noteId, null, 1)
        onStatusChanged(noteId)
    }

    private fun onCombinedCardStatusChanged(noteId: String) {
        for (listener in statusChangeListeners) {
            listener.onCombinedCardStatusChanged(noteId)
        }
    }

    private fun onAudioCopiedStatusChanged(noteId: String, status: Int) {
        for (listener in statusChangeListeners) {
            listener.onAudioCopiedStatusChanged(noteId, status)
        }
    }

    private fun onLrcCopiedStatusChanged(noteId: String, status: Int) {
        for (listener in statusChangeListeners) {
            listener.onLrcCopiedStatusChanged(noteId, status)
        }
    }

    /**
     * Only error -5 consumes a countdown step here. The error flags are persisted together with
     * whether the note had a summary and ASR content; a missing entry counts as false.
     */
    private fun onSummaryError(noteId: String, entity: String?, status: Int) {
        if (status == -5) {
            if (noteGeneratingMap[noteId] != null) {
                noteGeneratingMap[noteId] = noteGeneratingMap[noteId]!! - 1
            }
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "note status -1 because summary error -5 happened"
            )
        }
        finalStatusMap[noteId] = ThirdLogNoteManager.Companion.NOTE_ERROR
        summaryStatusMap[noteId] = status
        NoteLoggers.untitledLogger.error(
            TAG,
            "onSummaryError status=" + summaryStatusMap[noteId]
        )
        AigcSPUtilHelper.setSummaryError(noteId, status, hasSummary[noteId] == true, hasAsrContent[noteId] == true)
        onSummaryUpdate(noteId, null, status)
        onStatusChanged(noteId)
    }

    private fun onSummaryUpdate(noteId: String, entity: String?, status: Int) {
        for (listener in statusChangeListeners) {
            listener.onSummaryUpdate(noteId, entity, status)
        }
    }

    fun onEntityUpdate(noteId: String, entity: String?, status: Int) {
        for (listener in statusChangeListeners) {
            listener.onEntityUpdate(noteId, entity, status)
        }
    }

    /**
     * Both countdowns are compared with STATUS_NEW (0). After setFinishState removes them, later
     * calls skip both branches and only notify status listeners.
     */
    private fun onStatusChanged(noteId: String) {
        if (fileCopyStatusMap[noteId] != null && fileCopyStatusMap[noteId] == ThirdLogNoteManager.Companion.STATUS_NEW) {
            for (listener in statusChangeListeners) {
                listener.onSummaryFileCopyEnd(noteId)
            }
        }
        if (noteGeneratingMap[noteId] != null && noteGeneratingMap[noteId] == ThirdLogNoteManager.Companion.STATUS_NEW) {
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "onStatusChanged setFinished state"
            )
            setFinishState(noteId)
        }
        for (listener in statusChangeListeners) {
            listener.onStatusChanged(noteId)
        }
    }

    /**
     * Removes the saving flag before notifying, so save listeners never see the note still marked
     * as saving.
     */
    fun onSummarySaved(noteId: String) {
        summarySavingStatusMap.remove(noteId)
        for (listener in saveChangeListeners) {
            listener.onSummarySaved(noteId)
        }
    }

    fun onLrcSaved(noteId: String) {
        for (listener in saveChangeListeners) {
            listener.onLrcSaved(noteId)
        }
    }

    /**
     * If no final result was recorded, the note is marked 1. Statistics are uploaded only if any
     * were collected. setFinishState runs with fromUnbind, so even a negative error status is
     * removed.
     */
    fun updateStateWhenUnbind(noteId: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateStateWhenUnbind")
        if (!finalStatusMap.containsKey(noteId)) {
            finalStatusMap[noteId] = 1
        }
        if (!statisticMap.isEmpty()) {
            uploadEvents(noteId)
        }
        setFinishState(noteId, true)
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "updateStateWhenUnbind  status=" + combinedCardStatus[noteId]
        )
        // A card still COMBINED_CARD_GENERATING keeps its status and start time past the unbind;
        // every other state, including none, is cleared.
        if (combinedCardStatus[noteId] == null || combinedCardStatus[noteId] != ThirdLogNoteManager.Companion.COMBINED_CARD_GENERATING) {
            combinedCardStatus.remove(noteId)
            combinedCardStartTime.remove(noteId)
        }
        bindSuccess[noteId] = false
        onSummarySaved(noteId)
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "updateStateWhenUnbind  status after=" + combinedCardStatus[noteId]
        )
        onStatusChanged(noteId)
    }

    /**
     * Example: right after createSummaryNote, audioStatusMap holds STATUS_NEW (0), which is not
     * null, so this returns false until endCopyAudio or setFinishState removes the entry.
     */
    fun isNoteInserted(noteId: String): Boolean {
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "isNoteInserted " + audioStatusMap[noteId] + "," + lrcStatusMap[noteId] + "," + summaryStatusMap[noteId]
        )
        return (audioStatusMap[noteId] == null && lrcStatusMap[noteId] == null
                && (summaryStatusMap[noteId] == null || summaryStatusMap[noteId] != ThirdLogNoteManager.Companion.STATUS_INSERTING))
    }

    /**
     * Reads the four statisticMap keys, and any missing key is passed on as null. Each error code
     * becomes a label, with an empty string for unknown codes. Afterwards both codes, the map and
     * the paragraph slots are reset, ready for the next note.
     */
    fun uploadEvents(noteId: String) {
        StatisticsUtils.setCallSummaryLrcTextSize(
            MyApplication.appContext,
            noteId,
            statisticMap[ThirdLogNoteManager.Companion.LRC_SIZE],
            getStatementForErrorCode(asrErrCode, ThirdLogNoteManager.Companion.ERR_TYPE_ASR)
        )
        StatisticsUtils.setCallSummaryParagraphTextSize(
            MyApplication.appContext,
            paragraphSizes,
            getStatementForErrorCode(summaryErrCode, ThirdLogNoteManager.Companion.ERR_TYPE_SUMMARY)
        )
        StatisticsUtils.setCallSummaryAudioLength(
            MyApplication.appContext,
            noteId,
            statisticMap[ThirdLogNoteManager.Companion.AUDIO_DURATION]
        )
        StatisticsUtils.setEventSummaryFirstScreenTime(
            MyApplication.appContext,
            noteId,
            statisticMap[ThirdLogNoteManager.Companion.FIRST_SCREEN_TIME]
        )
        StatisticsUtils.setEventSummaryProcessTime(
            MyApplication.appContext,
            noteId,
            statisticMap[ThirdLogNoteManager.Companion.PROCESS_TIME]
        )
        summaryErrCode = 0
        asrErrCode = 0
        statisticMap.clear()
        clearParagraphList()
    }

    /**
     * Removes every per-note progress entry, so a second call for the same note finds nothing left
     * to remove.
     */
    private fun setFinishState(noteId: String, fromUnbind: Boolean = false) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setFinishState $noteId")
        summaryStrMap.remove(noteId)
        val state = summaryStatusMap[noteId]
        // A negative summary error code is kept when the finish comes from the countdown, so
        // isSummaryStreaming still sees it. Only an unbind removes it.
        if (fromUnbind || state == null || state >= 0) {
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "setFinishState fromUnbind=" + fromUnbind + " state=" + summaryStatusMap[noteId]
            )
            summaryStatusMap.remove(noteId)
        }
        summaryInsertedStrMap.remove(noteId)
        noteGeneratingMap.remove(noteId)
        fileCopyStatusMap.remove(noteId)
        audioStatusMap.remove(noteId)
        lrcStatusMap.remove(noteId)
    }

    fun removeSummaryGeneratingNoteIds() {
        summaryGeneratingIds.clear()
    }

    /**
     * The ASR table is used only when type equals ERR_TYPE_ASR; any other type uses the summary
     * table. Codes not listed give an empty string.
     */
    private fun getStatementForErrorCode(errCode: Int, type: Int): String = when (type) {
        ThirdLogNoteManager.Companion.ERR_TYPE_ASR -> when (errCode) {
            -14 -> "ASR异常无内容"
            -13 -> "ASR异常部分内容"
            -23 -> "ASR无网络连接无内容"
            -24 -> "ASR无网络连接无部分内容"

            else -> ""
        }
        else -> when (errCode) {
            -1 -> "无网络连接无内容"
            -2 -> "无网络连接有内容"
            -3 -> "请求超时无内容"
            -4 -> "请求超时有内容"
            -6, -5 -> "异常中断"
            -7 -> "通话内容过短"
            -15, -9 -> "内容安全无内容"
            -16, -10 -> "内容安全部分内容"
            -18 -> "ASR服务异常摘要生成错误"
            -17 -> "ASR无网络连接导致摘要不完整"
            -8 -> "通话文本超长"
            else -> ""
        }
    }

    fun isSupportStopSummary(noteId: String): Boolean {
        isSupportFunction(noteId, FUNC_STOP_SUMMARY)
        return false
    }

    /**
     * This depends on the FunSupportListener answer alone; if no listener is set, the answer is
     * false.
     */
    fun isSupportRecreateSummary(noteId: String): Boolean {
        return isSupportFunction(noteId, FUNC_RECREATE_SUMMARY)
    }

    /**
     * The listener call comes before the && check, so every listener is asked even after one
     * returns true. The result is true if any listener accepted.
     */
    fun stopCreateSummary(noteId: String): Boolean {
        var result = false
        for (listener in statusChangeListeners) {
            if (listener.onStopCreateSummary(noteId) && !result) {
                result = true
            }
        }
        return result
    }

    /**
     * versionSupport starts as true and stays true if the lookup throws, for example when the
     * package is missing. If the meta-data key is absent, Bundle.getBoolean returns false.
     */
    fun supportCreateCombinedCard(noteId: String): Boolean {
        var versionSupport = true
        runCatching {
            val info = MyApplication.application.packageManager.getApplicationInfo(
                PACKAGE_NAME_ZIMU, PackageManager.GET_META_DATA
            )
            versionSupport = info.metaData.getBoolean(SUPPORT_VERSION_META_DATA)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "versionSupport: $versionSupport")
        }.getOrElse {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "supportCreateCombinedCard ${it.message}")
        }
        // The function check is applied first; the package meta-data only matters when the
        // function is supported.
        return if (!isSupportFunction(noteId, FUNC_COMBINED_CARD)) {
            false
        } else {
            versionSupport
        }
    }

    /**
     * Returns false when no listener is registered, when the listener call throws, or when it
     * returns false.
     */
    private fun isSupportFunction(noteId: String, functionId: String): Boolean {
        val isSupport = runCatching {
            funSupportListener?.onSupportRecreateSummary(noteId, functionId)
        }.getOrElse {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isSupportFunction remoteError!")
            null
        } ?: false
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "isSupportRecreateSummary noteId: $noteId,functionId: $functionId result: $isSupport"
        )
        return isSupport
    }

    // 读取应用 meta-data 中的重试摘要支持版本，读取失败时视为不支持
    private fun isSupportStopAndRecreateSummary(packageName: String): Boolean {
        // Support needs the integer meta-data to be at least 1. If the lookup fails, or the
        // meta-data Bundle is missing and throws, the failure is logged and false is returned.
        return runCatching {
            val info = MyApplication.application.packageManager.getApplicationInfo(
                packageName, PackageManager.GET_META_DATA
            )
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "packageName :" + packageName + ", retry_summary_support: "
                        + info.metaData.getInt(META_DATA_RETRY_SUMMARY)
            )
            info.metaData.getInt(META_DATA_RETRY_SUMMARY) >= 1
        }.onFailure {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "isSupportStopAndRecreateSummary error: ${it.message}")
        }.getOrDefault(false)
    }

    /**
     * 重新生成摘要：离线时走重试流程，否则重置卡片状态并通知监听者
     */
    fun reCreateSummary(
        noteId: String,
        showCombinedCardError: Boolean,
        needBind: Boolean = false,
        errorBlock: ((Int) -> Unit)? = null,
        onSuccessCallBack: (() -> Unit)? = null
    ) {
        // needBind selects the offline retry path, which requires the cached package support;
        // without it, errorBlock receives 0.
        if (needBind) {
            if (isRetryAndStopSummarySupport) {
                retry(noteId, errorBlock, onSuccessCallBack)
            } else {
                errorBlock?.invoke(0)
            }
        } else {
            // updateCombinedCardStatus already sends onCombinedCardStatusChanged, so each listener
            // gets that callback twice here: once before and once after onReCreateSummary.
            updateCombinedCardStatus(noteId, ThirdLogNoteManager.Companion.COMBINED_CARD_NEW)
            for (listener in statusChangeListeners) {
                listener.onReCreateSummary(noteId, showCombinedCardError)
                listener.onCombinedCardStatusChanged(noteId)
            }
        }
    }

    /**
     * The same call as updateSummaryData but with false; each status listener receives it in
     * registration order.
     */
    fun updateEntityData() {
        for (listener in statusChangeListeners) {
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "updateEntityData listener: $listener"
            )
            listener.onAISummaryStartStop(false)
        }
    }

    fun updateSummaryData() {
        for (listener in statusChangeListeners) {
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "updateSummaryData listener: $listener"
            )
            listener.onAISummaryStartStop(true)
        }
    }

    /**
     * Computed on first access and then cached for the life of the instance, so later package
     * changes are not picked up.
     */
    val isRetryAndStopSummarySupport: Boolean by lazy {
        isSupportStopAndRecreateSummary(PACKAGE_NAME_ZIMU)
    }

    /**
     * Returns the live backing list, not a copy, so callers see later additions and clears.
     */
    val summaryGeneratingNoteIds: List<String?>
        get() = summaryGeneratingIds

    fun unbindService() {

        for (listener in statusChangeListeners) {
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "unbindService listener: $listener"
            )
            listener.onSummaryServiceUnbind()
        }
    }

    /**
     * STATUS_STOP (3) is neither FINISHED nor ERROR, so isSummaryStreaming keeps returning true
     * for a stopped note.
     */
    fun onStopSummary(noteId: String) {
        summaryStatusMap[noteId] = ThirdLogNoteManager.Companion.STATUS_STOP
        NoteLoggers.untitledLogger.error(
            TAG,
            "onStopSummary status=" + summaryStatusMap[noteId]
        )
        onStatusChanged(noteId)
    }

    /**
     * Only the codes -107, -7 and -206 store true; any other code stores false rather than
     * removing the entry.
     */
    fun setStopError(noteId: String, errorCode: Int) {
        stopError[noteId] =
            (errorCode == -107
                    || errorCode == -7 || errorCode == -206)
    }

    var stopError = ConcurrentHashMap<String, Boolean?>()

    fun removeStopError(noteId: String) {
        stopError.remove(noteId)
    }

    /**
     * Because && binds tighter than ||, a retry of type 3 counts as generating whatever the card
     * status is. Among the non-null statuses, only GENERATING (1) and NEW (0) pass the first part.
     */
    fun isCommandCardGenerating(noteId: String?): Boolean {
        var result = false
        if (noteId != null) {
            val cardStatus = combinedCardStatus[noteId]
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "isCommandCardGenerating cardStatus: $cardStatus"
            )
            result = (cardStatus != null && cardStatus != ThirdLogNoteManager.Companion.COMBINED_CARD_NONE
                    && cardStatus != ThirdLogNoteManager.Companion.COMBINED_CARD_FINISH
                    && cardStatus != ThirdLogNoteManager.Companion.COMBINED_CARD_ERROR || isRetrying(noteId, 3))
        }
        return result
    }

    /**
     * Any non-null status other than FINISHED (2) and ERROR (-1) counts as streaming, including
     * STATUS_STOP and negative codes such as -5. A retry of type 2 also counts.
     */
    fun isSummaryStreaming(noteId: String?): Boolean {
        var result = false
        if (noteId != null) {
            val summaryStatus = summaryStatusMap[noteId]
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "isSummaryStreaming summaryStatus: $summaryStatus"
            )
            result = ((summaryStatus != null && summaryStatus != ThirdLogNoteManager.Companion.STATUS_FINISHED
                    && summaryStatus != ThirdLogNoteManager.Companion.STATUS_ERROR) || isRetrying(noteId, 2))
        }
        return result
    }

    /**
     * The scan stops at the first busy id. An empty list returns true.
     */
    fun isAllSummaryFinish(): Boolean {
        var ids: String? = null
        for (id in generatingIds) {
            if (isSummaryStreaming(id) || isCommandCardGenerating(id)) {
                ids = id
                break
            }
        }
        return ids == null
    }

    /**
     * The retry type is read from AigcSPUtilHelper. Type 0 reports failure code 0 at once. Any
     * other type loads the note on the IO scope and starts the offline retry service on the main
     * thread.
     */
    private fun retry(
        noteId: String, failureBlock: ((Int) -> Unit)? = null, successCallBack: (() -> Unit)? = null
    ) {
        val retryType = AigcSPUtilHelper.getRecreateType(noteId)
        NoteLoggers.untitledLogger.log(
            3,
            "SummaryStateUiHelper",
            "retry id: $noteId ,retryType: $retryType"
        )
        when (retryType) {
            0 -> {
                failureBlock?.invoke(0)
            }
            else -> {
                scope.launch {
                    // If no note matches the id, the coroutine ends without calling either
                    // callback.
                    val note = RichNoteRepository.queryByLocalId(noteId) ?: return@launch
                    withContext(Dispatchers.Main) {
                        RecreateBundleHelper.startOffLineRetryService(
                            MyApplication.appContext, note, failureBlock, successCallBack
                        )
                    }
                }
            }
        }
    }

    private val scope by lazy {
        CoroutineScope(Dispatchers.IO)
    }


    /**
     * True only while the note is in retryingNotes and its persisted recreate type equals
     * retryType.
     */
    private fun isRetrying(noteId: String?, retryType: Int): Boolean {
        if (noteId == null) return false
        val type = AigcSPUtilHelper.getRecreateType(noteId)
        return if (isNoteRetrying(noteId) && type == retryType) true else false
    }

    fun isNoteRetrying(noteId: String): Boolean {
        return retryingNotes.containsKey(noteId)
    }

    /**
     * A type-2 retry resets the countdown to 2, the two steps of a successful finishEntity. A
     * type-3 retry sets it to 0, so the next onStatusChanged for the note calls setFinishState.
     */
    fun addRetryingNote(noteId: String, retryType: Int) {
        retryingNotes[noteId] = retryType
        when (retryType) {
            2 -> {
                noteGeneratingMap[noteId] =
                    ThirdLogNoteManager.Companion.STATUS_INIT_FOR_NOTE_RETRY
            }
            3 -> {
                noteGeneratingMap[noteId] = ThirdLogNoteManager.Companion.STATUS_NEW
            }
            else -> {
                NoteLoggers.untitledLogger.log(
                    3,
                    TAG,
                    "addRetryingNote init nothing"
                )
            }
        }
        offLineRetry[noteId] = true
    }

    /**
     * Nothing is removed unless the stored type matches; the persisted recreate type is cleared as
     * well. removeRetryingStatus, by contrast, leaves the persisted type in place.
     */
    fun removeRetryingNote(noteId: String, retryType: Int) {
        val savedType = retryingNotes[noteId]
        if (savedType != null && savedType == retryType) {
            removeRetryingStatus(noteId)
            AigcSPUtilHelper.removeRecreateType(noteId)
        }
    }

    fun removeRetryingStatus(noteId: String) {
        retryingNotes.remove(noteId)
    }

    private val retryingNotes = ConcurrentHashMap<String, Int?>()

    /** The summary's files were copied into the note: the status listeners are told. */
    fun onSummaryFileCopyEnd(noteId: String) {
        for (listener in statusChangeListeners) {
            listener.onSummaryFileCopyEnd(noteId)
        }
    }

    /**
     * Listeners are told before the bind flag and the stop error are cleared.
     */
    fun onClientCancel(noteId: String) {
        for (listener in statusChangeListeners) {
            listener.onClientCancel(noteId)
        }
        bindStatusMap[noteId] = false
        removeStopError(noteId)
    }

    /**
     * Resets the note so that a new summary can stream: the text and final status are cleared, the
     * status becomes INSERTING, and persisted summary, ASR and card errors are removed.
     */
    fun onReCreateSummary(noteId: String) {
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "onReCreateSummary $noteId"
        )
        summaryStrMap.remove(noteId)
        summaryStatusMap[noteId] = ThirdLogNoteManager.Companion.STATUS_INSERTING
        NoteLoggers.untitledLogger.error(
            TAG,
            "onReCreateSummary status=" + summaryStatusMap[noteId]
        )
        summaryInsertedStrMap.remove(noteId)
        finalStatusMap.remove(noteId)
        // Only the two entity/summary decrements remain for a recreate. Example: 2, then
        // finishEntity with status 1 brings it to 0.
        noteGeneratingMap[noteId] = ThirdLogNoteManager.Companion.STATUS_INIT_FOR_NOTE_RETRY
        generatingIds.add(noteId)
        onStatusChanged(noteId)
        AigcSPUtilHelper.removeSummaryError(noteId)
        AigcSPUtilHelper.removeAsrError(noteId)
        AigcSPUtilHelper.removeCardError(noteId)
    }

    /**
     * Zeroes the slots in place, so any other reference to the same list sees the reset.
     */
    fun clearParagraphList() {
        paragraphSizes[0] = 0
        paragraphSizes[1] = 0
        paragraphSizes[2] = 0
    }

    var offLineRetry = ConcurrentHashMap<String, Boolean?>()
    /**
     * Only status 11 changes state here. Listeners are told about every status.
     */
    fun onOffLineStatusChanged(noteId: String, status: Int) {
        if (status == 11) {
            bindSuccess[noteId] = true
        }
        for (listener in statusChangeListeners) {
            listener.onOffLineRetryStatusChanged(noteId, status)
        }
    }

    /**
     * Every method has an empty default, so implementers override only the events they need.
     * onStopCreateSummary defaults to false, which means it declines the stop.
     */
    interface StatusChangeListener {
        fun onSummaryUpdate(noteId: String, summary: String?, status: Int) {}
        fun onEntityUpdate(noteId: String, summary: String?, status: Int) {}
        fun onStatusChanged(noteId: String) {}
        fun onAudioCopiedStatusChanged(noteId: String, status: Int) {}
        fun onCombinedCardStatusChanged(noteId: String) {}
        fun onLrcCopiedStatusChanged(noteId: String, status: Int) {}
        fun onStopCreateSummary(noteId: String): Boolean = false
        fun onReCreateSummary(noteId: String, showCombinedCardError: Boolean) {}
        fun onSummaryServiceUnbind() {}
        fun onSummaryFileCopyEnd(noteId: String) {}
        fun onClientCancel(noteId: String) {}
        fun onAISummaryStartStop(isStart: Boolean) {}
        fun onOffLineRetryStatusChanged(noteId: String, status: Int) {}
    }

    /**
     * As a fun interface, it can be registered as a lambda taking the note id and one of the
     * FUNC_* strings.
     */
    fun interface FunSupportListener {
        fun onSupportRecreateSummary(id: String, action: String): Boolean
    }

    /**
     * Both callbacks default to no-ops. onSummarySaved fires after the saving flag is removed, and
     * onLrcSaved only forwards the event.
     */
    interface SaveStatusChangeListener {
        fun onSummarySaved(noteId: String) {}
        fun onLrcSaved(noteId: String) {}
    }

    companion object {
        @Volatile
        private var sInstance: ThirdLogNoteManager? = null
        private const val TAG = "ThirdLogNoteManager"

        /** [isRetryAndStopSummarySupport]'s lazy, as RichEditMultiSupplier (kind 10) calls it. */
        @JvmStatic
        fun isRetryAndStopSupportFor(manager: ThirdLogNoteManager): Any = manager.isRetryAndStopSummarySupport

        /**
         * 摘要相关常量
         */
        const val ERR_TYPE_ASR: Int = 0
        const val ERR_TYPE_SUMMARY: Int = 1

        const val LRC_SIZE: String = "lrc_size" // lrc文本大小

        const val AUDIO_DURATION: String = "audio_duration" // 音频时长

        const val FIRST_SCREEN_TIME: String = "summary_first_screen_time" // 首屏时间

        const val PROCESS_TIME: String = "summary_process_time" // 处理完成时间

        /**
         * Double-checked locking: the synchronized block is entered only while the volatile field
         * is null, and the second check stops two threads from each creating an instance.
         */
        fun getInstance(): ThirdLogNoteManager {
            if (sInstance == null) {
                synchronized(this) { if (sInstance == null) sInstance = ThirdLogNoteManager() }
            }
            return sInstance!!
        }

        /** Kotlin callers read the same instance as a property. */
        @get:JvmName("instance")
        val instance: ThirdLogNoteManager get() = getInstance()

        /**
         * Read as an integer from the application meta-data, where a value of 1 or more means stop
         * and retry are supported.
         */
        const val META_DATA_RETRY_SUMMARY = "retry_summary_support"
        const val PACKAGE_NAME_TRANSLATE = "com.coloros.translate.engine"
        /**
         * The package whose meta-data is read for the retry and combined-card support checks.
         */
        const val PACKAGE_NAME_ZIMU = "com.coloros.accessibilityassistant"

        /**
         * Passed as the action argument to FunSupportListener.onSupportRecreateSummary.
         */
        const val FUNC_RECREATE_SUMMARY = "recreate_summary"
        const val FUNC_STOP_SUMMARY = "stop_summary"
        const val FUNC_COMBINED_CARD: String = "combined_entity"
        const val SUPPORT_VERSION_META_DATA: String = "support_summary_combined"

        /**
         * 音频拷贝，文件拷贝状态
         */
        const val STATUS_NEW: Int = 0
        /**
         * Several constants share values: CLIENT_CANCEL and STATUS_INSERTING are 1,
         * STATUS_FINISHED and STATUS_INIT_FOR_NOTE_RETRY are 2, and STATUS_INIT_FOR_DONE and
         * STATUS_STOP are 3. Each status map must be read against the constants it was written
         * with.
         */
        const val CLIENT_CANCEL: Int = 1
        const val STATUS_INSERTING: Int = 1
        const val STATUS_FINISHED: Int = 2
        /**
         * The number of file-copy ends (audio, lrc, lrc image) that bring fileCopyStatusMap down
         * to 0.
         */
        const val STATUS_INIT_FOR_DONE: Int = 3
        /**
         * Three file-copy ends plus the two decrements of a successful finishEntity make 5.
         */
        const val STATUS_INIT_FOR_NOTE_DONE: Int = 5
        const val STATUS_INIT_FOR_NOTE_RETRY: Int = 2
        const val STATUS_ERROR: Int = -1
        const val STATUS_STOP: Int = 3
        /**
         * The error value used for combined-card status, not for the copy-status maps listed
         * above.
         */
        const val COMBINED_CARD_ERROR: Int = 2

        /**
         * 卡片状态
         */
        const val COMBINED_CARD_GENERATING: Int = 1
        /**
         * The value reCreateSummary writes before regeneration; isCommandCardGenerating counts it
         * as generating.
         */
        const val COMBINED_CARD_NEW: Int = 0
        const val COMBINED_CARD_FINISH: Int = 3
        const val COMBINED_CARD_NONE: Int = -1

        /**
         * 笔记的状态。
         */
        const val NOTE_ERROR: Int = 3
        const val NOTE_FINISHED: Int = 2
    }
}
