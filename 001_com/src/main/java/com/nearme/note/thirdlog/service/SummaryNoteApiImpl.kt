/*
 * Receives summary-generation updates from a remote client over Binder and applies them to the
 * third-log note state, as an ISummaryNoteApi stub. Clients register an IClientCallback per note
 * id, and calls that ThirdLogNoteManager makes through the two listeners are broadcast to those
 * callbacks. Incoming updates for the note, the streamed summary, the entities and the combined
 * card each follow the same order: record retry statistics, clear retry errors, store error codes
 * through AigcSPUtilHelper, then update the manager. Writes to the note run on coroutines, mostly
 * queued on ThirdLogNoteBuildHelper.linearRunner so they run one at a time. unBindService cancels
 * unfinished notes and unregisters the listeners added in init.
 */
package com.nearme.note.thirdlog.service

import android.os.Bundle
import android.os.RemoteCallbackList
import android.os.RemoteException
import android.util.ArrayMap
import android.util.Log
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.thirdlog.RetryCounter
import com.nearme.note.thirdlog.AigcSPUtilHelper
import com.nearme.note.thirdlog.CombinedCardHelper
import com.nearme.note.thirdlog.ThirdLogNoteBuildHelper
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.util.NoteSearchManagerWrapper
import com.nearme.note.util.ThirdDataStatisticsHelper
import com.nearme.note.util.getBoolean
import com.nearme.note.util.getInt
import com.nearme.note.util.getString
import com.nearme.note.util.postMeetingIntentionIfNeed
import com.oplus.note.aigc.util.AigcSPUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.service.summarynote.IClientCallback
import com.oplus.note.service.summarynote.ISummaryDataListener
import com.oplus.note.service.summarynote.ISummaryNoteApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SummaryNoteApiImpl : ISummaryNoteApi.Stub() {

    /**
     * Holds one RemoteCallbackList per note id. A list is created the first time a callback
     * registers for that id, and RemoteCallbackList drops callbacks whose process has died.
     */
    private val clientCallbackMap: ArrayMap<String, RemoteCallbackList<IClientCallback>> = ArrayMap()
    /**
     * Holds summary data listeners per note id, with the same get-or-create registration as the
     * client callbacks.
     */
    private val summaryDataListenerMap: ArrayMap<String, RemoteCallbackList<ISummaryDataListener>> = ArrayMap()

    /**
     * Read once when the object is built, while thirdLogNoteManager is read lazily on first use,
     * which happens in init. Both come from ThirdLogNoteManager.instance.
     */
    private val instance = ThirdLogNoteManager.instance
    val thirdLogNoteManager by lazy { getSharedNoteManager() }

    /**
     * Lets the manager ask the remote client whether a function is supported for a note, by going
     * through isFunctionSupport.
     */
    private val funSupportListener = object : ThirdLogNoteManager.FunSupportListener {
        override fun onSupportRecreateSummary(noteId: String, functionId: String): Boolean {
            return isFunctionSupport(noteId, functionId)
        }
    }

    /**
     * Routes recreate, stop and copy-end requests from the manager into this class's own
     * overrides, which forward them to the note's registered clients. The Boolean from
     * recreateSummary is dropped here.
     */
    private val noteStatusListener = object : ThirdLogNoteManager.StatusChangeListener {
        override fun onReCreateSummary(noteId: String, autoJoin: Boolean) {
            recreateSummary(noteId, autoJoin)
        }

        override fun onStopCreateSummary(noteId: String): Boolean {
            return stopCreateSummary(noteId)
        }

        override fun onSummaryFileCopyEnd(noteId: String) {
            this@SummaryNoteApiImpl.onSummaryFileCopyEnd(noteId)
        }
    }

    /**
     * Both listeners stay registered from construction until unBindService calls
     * unRegisterListener.
     */
    init {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "init")
        thirdLogNoteManager.registerFunSupportListener(funSupportListener)
        thirdLogNoteManager.registerStatuesChangeListener(noteStatusListener)
    }

    /**
     * The finally blocks call this even when beginBroadcast itself threw, for example because
     * another broadcast was still open. In that case finishBroadcast throws IllegalStateException,
     * and this keeps that throw from escaping the binder call.
     */
    private fun finishBroadcastSafe(callbackList: RemoteCallbackList<IClientCallback>) {
        runCatching { callbackList.finishBroadcast() }.onFailure {
            ThirdDataStatisticsHelper.thirdLog(TAG, "50010701", "finishBroadcastSafe:${it.message}")
        }
    }

    /**
     * Acts only when the manager has the note marked as retrying. It then clears both the stored
     * summary error and the card error, and removes the retry mark for this update type: 1 from
     * updateNote, 2 from updateSummaryData, 3 from updateCombinedCard.
     */
    private fun removeSummaryErrorWhenRecreate(noteId: String, recreateType: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "removeSummaryErrorWhenRecreate noteId: $noteId, type: $recreateType")
        if (thirdLogNoteManager.isNoteRetrying(noteId)) {
            AigcSPUtilHelper.removeSummaryError(noteId)
            AigcSPUtilHelper.removeCardError(noteId)
            thirdLogNoteManager.removeRetryingNote(noteId, recreateType)
        }
    }

    /**
     * Stores the recreate type only for the listed status codes. For example, status -4 with type
     * 3 stores 3, while status 0 or 1 stores nothing.
     */
    private fun saveRecreateTypeIfNeed(noteId: String, status: Int, recreateType: Int) {
        if (status in listOf(-205, -100, -8, -7, -4, -3, -2, -1, -203, -202, -201)) {
            AigcSPUtilHelper.setRecreateType(noteId, recreateType)
        }
    }

    private fun unRegisterListener() {
        thirdLogNoteManager.unRegisterStatuesChangeListener(noteStatusListener)
        thirdLogNoteManager.unRegisterFunSupportListener()
    }

    /**
     * Builds the note from the bundle and returns its id, or null. A non-null id is marked in
     * normalResult. The current summary id is set even when the result is null.
     */
    override fun createNote(note: Bundle?): String? {
        val result = ThirdLogNoteBuildHelper.createSummaryNote(note)
        result?.let { thirdLogNoteManager.normalResult[it] = true }
        AigcSPUtil.setCurrentSummaryId(MyApplication.appContext, result)
        ThirdDataStatisticsHelper.thirdLog(TAG, "50010201", "noteId: $result")
        return result
    }

    override fun getApiVersion(): Int {
        ThirdDataStatisticsHelper.thirdLog(TAG, "50010101", "getApiVersion $API_VERSION")
        return API_VERSION
    }

    /**
     * Asks every client registered for the note. The result is the answer of the last callback in
     * broadcast order, so answers of true then false give false. It stays false when no list
     * exists, the list is empty, or an exception is thrown before any answer arrives.
     */
    override fun isFunctionSupport(noteId: String, functionId: String): Boolean {
        var result = false
        clientCallbackMap[noteId]?.let { callback ->
            try {
                // beginBroadcast returns the callback count and must be paired with
                // finishBroadcast, which the finally block does.
                for (i in 0 until callback.beginBroadcast()) {
                    result = callback.getBroadcastItem(i).isFunctionSupport(noteId, functionId)
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "clientCallbackFunctionSupport noteId:$noteId functionId:$functionId result:$result")
                }
            } catch (e: IllegalStateException) {
                ThirdDataStatisticsHelper.thirdLog(TAG, "50010507", "isFunctionSupport err:${e.message}")
            } catch (e: RemoteException) {
                ThirdDataStatisticsHelper.thirdLog(TAG, "50010507", "isFunctionSupport err:${e.message}")
            } finally {
                finishBroadcastSafe(callback)
            }
        }
        ThirdDataStatisticsHelper.thirdLog(TAG, "50010507", "isFuncationSupport noteId:$noteId functionId:$functionId result:$result")
        return result
    }

    /**
     * Forwards the copy-end event to the note's clients, keeping the last answer. It then notifies
     * search of a data change and tells the manager, whether or not any client answered.
     */
    override fun onSummaryFileCopyEnd(noteId: String): Boolean {
        ThirdDataStatisticsHelper.thirdLog(TAG, "50010701", "onSummaryNoteCreateDone $noteId")
        var copySuccess = false
        clientCallbackMap[noteId]?.let { callback ->
            try {
                for (i in 0 until callback.beginBroadcast()) {
                    copySuccess = callback.getBroadcastItem(i).onSummaryFileCopyEnd(noteId)
                }
            } catch (e: IllegalStateException) {
                ThirdDataStatisticsHelper.thirdLog(TAG, "50010701", "onSummaryFileCopyEnd err:${e.message}")
            } finally {
                finishBroadcastSafe(callback)
            }
        }
        NoteSearchManagerWrapper.notifyDataChange()
        instance.onSummaryFileCopyEnd(noteId)
        return copySuccess
    }

    /**
     * Forwards the recreate request to the note's clients, keeping the last answer, then clears
     * the stored summary data and tells the manager to recreate.
     */
    override fun recreateSummary(noteId: String, autoJoin: Boolean): Boolean {
        var result = false
        clientCallbackMap[noteId]?.let { callback ->
            try {
                for (i in 0 until callback.beginBroadcast()) {
                    result = callback.getBroadcastItem(i).recreateSummary(noteId, autoJoin)
                }
            } catch (e: IllegalStateException) {
                ThirdDataStatisticsHelper.thirdLog(TAG, "50010502", "recreateSummary err:${e.message}")
            } finally {
                finishBroadcastSafe(callback)
            }
        }

        // Fire-and-forget on the IO dispatcher, so the method returns before the data is cleared.
        CoroutineScope(Dispatchers.IO).launch { ThirdLogNoteBuildHelper.clearSummaryData(noteId) }
        instance.onReCreateSummary(noteId)
        ThirdDataStatisticsHelper.thirdLog(TAG, "50010502", "recreateSummary noteId:$noteId result:$result")
        return result
    }

    override fun registerClientCallback(noteId: String, callback: IClientCallback?) {
        // Get-or-create: every callback registered for the same note id shares one list.
        val remoteCallbackList = clientCallbackMap[noteId] ?: RemoteCallbackList()
        clientCallbackMap[noteId] = remoteCallbackList
        ThirdDataStatisticsHelper.thirdLog(TAG, "50010101", "noteId: $noteId")
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "registerClientCallback $callback")
        remoteCallbackList.register(callback)
    }

    override fun registerSummaryDataListener(noteId: String, listener: ISummaryDataListener?) {
        // Same get-or-create pattern as registerClientCallback, keyed by note id.
        val remoteCallbackList = summaryDataListenerMap[noteId] ?: RemoteCallbackList()
        summaryDataListenerMap[noteId] = remoteCallbackList
        remoteCallbackList.register(listener)
    }

    /**
     * Forwards the stop request to the note's clients. The manager's onStopSummary runs whether or
     * not any client was registered.
     */
    override fun stopCreateSummary(noteId: String): Boolean {
        var result = false
        clientCallbackMap[noteId]?.let { callback ->
            try {
                for (i in 0 until callback.beginBroadcast()) {
                    result = callback.getBroadcastItem(i).stopCreateSummary(noteId)
                }
            } catch (e: IllegalStateException) {
                ThirdDataStatisticsHelper.thirdLog(TAG, "50010501", "stopCreateSummary err:${e.message}")
            } finally {
                finishBroadcastSafe(callback)
            }
        }
        instance.onStopSummary(noteId)
        return result
    }

    /**
     * Cancels every note still in progress when the client goes away, then unbinds the manager and
     * removes both listeners. After this the manager no longer calls back into this object.
     */
    fun unBindService(){
        val thirdNoteManager = thirdLogNoteManager

        //状态清理
        thirdNoteManager.removeSummaryGeneratingNoteIds()
        // Works on a copy of the set, so changes the manager makes to it during the loop do not
        // affect iteration.
        val generating = ArrayList(thirdNoteManager.generatingIds)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "unBindService size1=${thirdNoteManager.generatingIds.size}，Size2=${thirdNoteManager.summaryStatusMap.size}")
        // Falls back to the notes that have a summary status. For example, with no generating ids
        // and two keys in summaryStatusMap, both of those notes are cancelled.
        if (generating.isEmpty() && thirdNoteManager.summaryStatusMap.size != 0) {
            generating.addAll(thirdNoteManager.summaryStatusMap.keys)
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "status unBindService ${generating.size}")
        for (noteId in generating.filterNotNull()) {
            thirdNoteManager.onClientCancel(noteId)
            thirdNoteManager.attMap.remove(noteId)
            thirdNoteManager.lrcAttMap.remove(noteId)
            // A note not yet inserted gets error -4, with the summary flag taken from hasSummary,
            // and saving status 2. Inserted notes only have their unbind state updated.
            if (!thirdNoteManager.isNoteInserted(noteId)) {
                ThirdDataStatisticsHelper.thirdLog(TAG, "50010802", "onUnbind when inserting id:$noteId")
                val status = thirdNoteManager.summaryStatusMap[noteId]
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "summary generating error: onBind $status")
                thirdNoteManager.updateStateWhenUnbind(noteId)
                AigcSPUtilHelper.setSummaryError(
                    noteId,
                    -4,
                    (thirdNoteManager.hasSummary[noteId] == true)
                )
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "change summarySavingStatusMap finish")
                thirdNoteManager.summarySavingStatusMap[noteId] = 2
            }
            thirdNoteManager.updateStateWhenUnbind(noteId)
        }
        thirdNoteManager.unbindService()

        unRegisterListener()
    }

    override fun unregisterClientCallback(callback: IClientCallback?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "unregisterClientCallback $callback")
        // Callbacks are not tied to one note here, so the callback is removed from every note's
        // list. Lists that never held it are left as they were.
        clientCallbackMap.values.forEach { it.unregister(callback) }
    }

    override fun unregisterSummaryDataListener(listener: ISummaryDataListener?) {
        summaryDataListenerMap.values.forEach { it.unregister(listener) }
    }

    /**
     * Handles a combined-card update as type 3. The original summary bundle is saved first, and
     * the method always returns true.
     */
    override fun updateCombinedCard(noteId: String, noteInfo: Bundle?, status: Int): Boolean {
        ThirdLogNoteBuildHelper.saveOriginalSummary(noteId, noteInfo)
        // 1. Recording and handler statistics
        RetryCounter.handleUpdate(noteId, 3, status, noteInfo)

        // 2. Processing retry errors
        removeSummaryErrorWhenRecreate(noteId, 3)

        // 3. Status processing
        when (status) {
            // A generation status is only logged, and the card status is left unchanged.
            SUMMARY_GENERATION -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateCombinedCard card start generation")
            }
            SUMMARY_FINISH_INTERNAL -> { // The combined card has been generated, parse its data
                // With a null bundle this branch does nothing and leaves the card status as it
                // was.
                if (noteInfo != null) {
                    val combinedCard = getString("entityCombination", noteInfo, null)
                    if (combinedCard != null) {
                        CombinedCardHelper.parseCombinedCard(noteId, combinedCard)
                    } else {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "entityCombination got null")
                        // -1 is the card status this class sets whenever no card data can be used.
                        thirdLogNoteManager.updateCombinedCardStatus(noteId, -1)
                    }
                }
            }
            else -> {
                // Any other status is stored as the stop error and the card error, and the card
                // status is set to -1.
                thirdLogNoteManager.setStopError(noteId, status)
                AigcSPUtilHelper.setCardError(noteId, status)
                thirdLogNoteManager.updateCombinedCardStatus(noteId, -1)
            }
        }
        // 4. Save the recreate type if needed
        saveRecreateTypeIfNeed(noteId, status, 3)
        ThirdDataStatisticsHelper.thirdLog(TAG, "50011101", "entityCombination called noteId:$noteId status:$status,${noteInfo == null}")
        postMeetingIntentionIfNeed(MyApplication.appContext)
        return true
    }

    /**
     * Handles entity updates. Unlike the other update methods, it does not call RetryCounter or
     * clear retry errors, and it saves the recreate type as 2 before the manager is updated.
     */
    override fun updateEntityData(noteId: String, entity: String?, status: Int) {
        ThirdDataStatisticsHelper.thirdLog(TAG, "50010601", "updateEntityData noteId:$noteId,status:$status,originLen:${entity?.length}")
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateEntityData status $status")
        val thirdNoteManager = ThirdLogNoteManager.instance
        // 1. Save the recreate type if needed
        saveRecreateTypeIfNeed(noteId, status, 2)

        // 2. Processing status
        thirdNoteManager.updateEntityData()

        when (status) {
            // On a content-safety status the entity is finished with that status and the stored
            // summary is cleared. The error code from saveSummaryResult then becomes the manager's
            // summaryErrCode, and the summary is marked finished.
            ERROR_CONTENT_SAFETY -> {
                NoteLoggers.untitledLogger.log(Log.WARN, TAG, "Content safety error detected, clearing all generated content")

                val context = MyApplication.appContext

                thirdNoteManager.finishEntity(noteId, entity, status)

                CoroutineScope(Dispatchers.IO).launch {
                    // Queued on linearRunner so the clearing does not interleave with other
                    // summary writes.
                    ThirdLogNoteBuildHelper.linearRunner.runExclusive {
                        ThirdLogNoteBuildHelper.clearSummaryData(noteId)
                    }
                }
                thirdNoteManager.setStopError(noteId, status)
                thirdNoteManager.updateCombinedCardStatus(noteId, false)
                val errorCode = AigcSPUtil.saveSummaryResult(context, status, false, noteId)
                thirdNoteManager.summaryErrCode = errorCode
                instance.finishSummary(noteId)

            }

            SUMMARY_FINISH_INTERNAL,
            SUMMARY_FINISH_EXTERNAL -> {
                // Copies the ASR error into the summary error only when no summary error is stored
                // yet. For example, asrError -23 with summaryError 0 stores -23, while an existing
                // summaryError of -4 is kept.
                val asrError = AigcSPUtilHelper.getAsrError(noteId)
                val summaryError = AigcSPUtilHelper.getSummaryError(noteId)
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateEntityData asrError:$asrError,summaryError:$summaryError")
                if (asrError != 0 && summaryError == 0) {
                    AigcSPUtilHelper.setSummaryError(noteId, asrError, thirdNoteManager.hasSummary[noteId] == true)
                }
                if (entity != null) {
                    CoroutineScope(Dispatchers.IO).launch {
                        // Entity parsing runs on IO, and ThirdLogFinisher, built from this object
                        // and the note id, receives the result.
                        ThirdLogNoteBuildHelper.processEntity(entity, noteId, cb = { ThirdLogFinisher(this@SummaryNoteApiImpl, noteId).invoke(it) })
                    }
                }
                // The card status becomes true only for SUMMARY_FINISH_EXTERNAL on a note that
                // supports combined cards and has a summary. An internal finish always gives
                // false.
                val hasCombinedCard = thirdNoteManager.supportCreateCombinedCard(noteId) && (thirdNoteManager.hasSummary[noteId] == true)
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "hasCombinedCard: $hasCombinedCard")
                thirdNoteManager.updateCombinedCardStatus(noteId, hasCombinedCard && status == SUMMARY_FINISH_EXTERNAL)
            }
            else -> {
                // Any other status stores the stop error, turns the combined card off and finishes
                // the entity with that status.
                thirdNoteManager.setStopError(noteId, status)
                thirdNoteManager.updateCombinedCardStatus(noteId, false)
                thirdNoteManager.finishEntity(noteId, entity, status)
            }
        }
        postMeetingIntentionIfNeed(MyApplication.appContext)
    }

    /**
     * Handles note updates as type 1. A missing bundle or key gives status 0, and a null bundle
     * skips everything after the retry handling.
     */
    override fun updateNote(noteId: String, noteInfo: Bundle?) {
        ThirdDataStatisticsHelper.thirdLog(TAG, "50010101", "updateNote")
        // 1. Recording and handler statistics
        val speechAbnormalStatus = noteInfo?.getInt("speech_abnormal_status", 0) ?: 0

        RetryCounter.handleUpdate(noteId, 1, speechAbnormalStatus, noteInfo)
        // 2. Processing retry errors
        removeSummaryErrorWhenRecreate(noteId, 1)

        // 3. Summary original text processing
        noteInfo?.let {
            val firstScreenTime = getString("first_screen_time", it, null)
            val summaryProcessTime = getString("summary_process_time", it, null)
            ThirdDataStatisticsHelper.thirdLog(TAG, "50010101", "firstScreenTime $firstScreenTime,summaryProcessTime $summaryProcessTime")
            // A bundle with first_screen_time only carries timing statistics. Any other bundle
            // carries the speech result handled in the else branch.
            if (firstScreenTime != null) {
                ThirdLogNoteManager.instance.statisticMap["summary_first_screen_time"] = firstScreenTime
                ThirdLogNoteManager.instance.statisticMap["summary_process_time"] = summaryProcessTime.toString()
            } else {
                val lrcPath = getString("voice_lrc_file", it, null)
                val speechCount = getInt("speech_count", it, 0)
                val speechShort = getBoolean("speech_short", it, false)
                ThirdDataStatisticsHelper.thirdLog(TAG, "50010101", "summary generating error updateNote $speechAbnormalStatus,$speechCount,$speechShort")
                if (speechShort) {
                    // A short speech stores summary error -99 with no-ASR-content passed as false.
                    AigcSPUtilHelper.setSummaryError(noteId, -99, false)
                }
                if (speechAbnormalStatus != 0) {
                    // A non-zero abnormal status is stored as both the ASR error and the summary
                    // error. The flag says whether any speech was counted.
                    AigcSPUtilHelper.setAsrAndSummaryError(noteId, speechAbnormalStatus, speechCount > 0)
                }
                thirdLogNoteManager.hasAsrContent[noteId] = speechCount > 0

                thirdLogNoteManager.setStopError(noteId, speechAbnormalStatus)
                // For -107 the combined card is set to -1 and an empty entity update is pushed
                // with that status.
                if(speechAbnormalStatus == -107){
                    ThirdLogNoteManager.instance.combinedCardStatus[noteId] = -1
                    ThirdLogNoteManager.instance.onEntityUpdate(noteId, null, speechAbnormalStatus)
                }

                if (!lrcPath.isNullOrEmpty()) {
                    // An existing lrcAttMap entry means the lyric file was already copied, so the
                    // copy is done again with the retry flag set.
                    if (ThirdLogNoteManager.instance.lrcAttMap[noteId] != null) {
                        ThirdDataStatisticsHelper.thirdLog(TAG, "50010301", "lrc file is already copied retry happened")
                        ThirdLogNoteBuildHelper.copyLrcAtt(noteId, lrcPath, true)
                    } else {
                        ThirdLogNoteBuildHelper.copyLrcAtt(noteId, lrcPath, false)
                    }
                } else {
                    ThirdDataStatisticsHelper.thirdLog(TAG, "50010301", "lrc file is empty")
                }
            }
        }
    }

    /**
     * Handles streamed and final summary text as type 2. Statuses other than 0, 1 and 2 get only
     * the statistics, retry and manager steps.
     */
    override fun updateSummaryData(noteId: String, summary: String?, status: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateSummaryData status $status")
        // 1. Record and handle statistics
        RetryCounter.handleUpdate(noteId, 2, status)

        // 2. Processing retry errors
        removeSummaryErrorWhenRecreate(noteId, 2)

        // 3. Basic handler
        thirdLogNoteManager.updateSummaryData()

        // 4. Status handling
        when (status) {
            SUMMARY_FINISH_INTERNAL,
            SUMMARY_FINISH_EXTERNAL -> {
                summary?.let {
                    ThirdDataStatisticsHelper.thirdLog(TAG, "50010402", "finish summary note called summaryLen: ${it.length}")
                    // The manager merges the final text into summaryStrMap, which is read right
                    // after this call.
                    instance.updateSummary(noteId, it, true, status == SUMMARY_FINISH_EXTERNAL)
                    val summaryStr = instance.summaryStrMap[noteId]
                    // summaryStr is captured before launch, so the text written is the final text
                    // at this moment. An empty or null text removes the saving status instead of
                    // writing.
                    GlobalScope.launch {
                        ThirdLogNoteBuildHelper.linearRunner.runExclusive {
                            if (!summaryStr.isNullOrEmpty()) {
                                ThirdLogNoteBuildHelper.updateSummary(noteId, summaryStr, true)
                            } else {
                                thirdLogNoteManager.summarySavingStatusMap.remove(noteId)
                            }
                        }
                    }
                }
                thirdLogNoteManager.combinedCardStatus[noteId] = 0
                // hasSummary becomes true only when the merged text is non-empty.
                instance.hasSummary[noteId] = instance.summaryStrMap[noteId]?.let { it.isNotEmpty() } == true
                instance.finishSummary(noteId)
                ThirdDataStatisticsHelper.thirdLog(TAG, "50010402", "noteId: $noteId summary finished!")
            }

            SUMMARY_GENERATION -> {
                val asrError = AigcSPUtilHelper.getAsrError(noteId)
                val shouldRetry = asrError == -23 || asrError == -14
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateSummaryData asrError=$asrError, shouldRetry=$shouldRetry")
                // A negative stored status, or ASR error -23 or -14, clears the stored summary and
                // restarts it before this chunk is applied.
                if ((thirdLogNoteManager.summaryStatusMap[noteId] ?: 0) < 0 || shouldRetry) {
                    GlobalScope.launch {
                        ThirdLogNoteBuildHelper.linearRunner.runExclusive {
                            ThirdLogNoteBuildHelper.clearSummaryData(noteId)
                        }
                    }
                    thirdLogNoteManager.onReCreateSummary(noteId)
                }
                ThirdDataStatisticsHelper.thirdLog(TAG, "50010401", "$noteId,${summary?.length}")
                summary?.let {
                    if (it.isNotEmpty()) {
                        // Saving status 1 is set only for non-empty chunks.
                        instance.summarySavingStatusMap[noteId] = 1
                    }
                    instance.updateSummary(noteId, it)
                    GlobalScope.launch {
                        ThirdLogNoteBuildHelper.linearRunner.runExclusive {
                            // Read inside the runner, so the check uses the latest merged text
                            // when the job actually runs.
                            val summaryStr = instance.summaryStrMap[noteId]
                            val summaryLen = summaryStr?.length ?: 0
                            val insertedLen = instance.summaryInsertedStrMap[noteId]?.length ?: 0
                            val comparator = summaryLen - insertedLen
                            // Throttles writes to the note. With inserted length 18 and merged
                            // length 25 the difference is 7 and nothing is written; at 28 the
                            // difference is 10 and the text is written.
                            if (comparator >= INSERT_LIMIT) {
                                val insertedStringSummary = instance.summaryStrMap[noteId]
                                ThirdDataStatisticsHelper.thirdLog(TAG, "50010401", "update summary note [$insertedLen - $summaryLen], ${insertedStringSummary?.length}")
                                if (!insertedStringSummary.isNullOrEmpty()) {
                                    ThirdLogNoteBuildHelper.updateSummary(noteId, insertedStringSummary)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /** The lazy body of the third-log note manager. */
        @JvmStatic
        fun getSharedNoteManager() = ThirdLogNoteManager.instance

        private const val TAG = "SummaryNoteApiImpl"
        /**
         * Returned to clients by getApiVersion.
         */
        private const val API_VERSION = 5
        /**
         * Minimum number of new summary characters before a streamed summary is written to the
         * note again.
         */
        private const val INSERT_LIMIT = 10
        /**
         * Status values used to route updates: 1 and 2 finish a summary, and 0 means generation is
         * still in progress.
         */
        private const val SUMMARY_FINISH_INTERNAL = 1
        private const val SUMMARY_FINISH_EXTERNAL = 2
        private const val SUMMARY_GENERATION = 0
        const val NUM_3 = 3
        const val NUM_5 = 5
        const val NUM_7 = 7
        const val NUM_8 = 8
        const val DELAY_TIME = 50L
        private const val STATUS_HAS_COMBINED_CARD = 2
        /**
         * Entity status that makes updateEntityData clear all generated summary content for the
         * note.
         */
        const val ERROR_CONTENT_SAFETY = -6
    }

}
