/*
 * Applies one page at a time of cloud rich-note records to the local note store. recoverRichNotes
 * converts each record and sorts it by sysStatus, the note's encrypted flag and the record type
 * into one of four paths: copy a version field onto the local note, run the delete strategies, or
 * run the merge strategies. It then calls mergeDataListBuffer on the strategy lists chosen by the
 * first record's type. startRecovery and waitForCache each count down from 2, so their work
 * happens on every second call. setRichNoteEncryptedChanged collects change triples and later
 * writes them out in two groups.
 */
package com.oplus.cloudkit

import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nearme.note.MyApplication
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.model.isSync
import com.nearme.note.thirdlog.AigcSPUtilHelper
import com.oplus.cloud.sync.richnote.RichNoteStrategy
import com.oplus.cloudkit.lib.MetaDataRecordWrapper
import com.oplus.cloudkit.transformer.RichNoteTransformer2
import com.oplus.cloudkit.view.CloudKitCardController
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.util.NoteFeatureUtil
import com.oplus.note.repo.note.util.NoteProtocolVersionUtil
import okio.ByteString.Companion.encode
import java.util.concurrent.atomic.AtomicInteger

private const val TAG = "RichNoteMerger"

class RichNoteMerger {

    /**
     * 笔记加解密辅助器，用于管理加解密过程中的重试和缓存逻辑
     */
    private var encryptDecryptHelper: FolderSyncState? = null

    /**
     * Counts startRecovery calls; starts at 2, so the helper is rebuilt on every second call (2 ->
     * 1 logs only, 1 -> 0 rebuilds and resets to 2).
     */
    private val recoveryCounter = AtomicInteger(RECOVERY_RETRY_COUNT)

    private val richNoteTransformer = RichNoteTransformer2()


    /**
     * Set once a non-empty page arrives and never cleared in this class.
     */
    internal var hasPendingRecords: Boolean = false

    /**
     * 启动笔记恢复流程
     *
     */
    fun startRecovery() {
        val retryCount = recoveryCounter.decrementAndGet()
        if (retryCount == 0) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startRecovery :initEncryptDecryptRichNoteHelper $retryCount ")
            // A fresh helper replaces the old one, so callbacks still queued in the previous
            // helper are never run.
            encryptDecryptHelper = FolderSyncState().also {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "EncryptDecryptRichNoteHelper", "init--")
                it.retryCount.set(RECOVERY_RETRY_COUNT)
            }
            // Change triples buffered before this point are dropped.
            pendingChangedData.clear()
            recoveryCounter.set(RECOVERY_RETRY_COUNT)
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startRecovery :$retryCount")
        }
    }

    /**
     * Runs queued callbacks in pairs: the first call only queues backUp (counter 2 -> 1), and the
     * second queues its own, runs both in insertion order, then clears the queue and resets the
     * counter to 2.
     */
    fun waitForCache(backUp: () -> Unit) {
        encryptDecryptHelper?.apply {
            // The callbacks run while the lock on pendingItems is held, so a concurrent
            // waitForCache call blocks until they finish.
            synchronized(pendingItems) {
                if (retryCount.decrementAndGet() == 0) {
                    retryCount.set(RECOVERY_RETRY_COUNT)
                    pendingItems.add(backUp)
                    pendingItems.forEach {
                        it?.invoke()
                    }
                    pendingItems.clear()
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "EncryptDecryptRichNoteHelper", "cache finish.")
                } else {
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        "EncryptDecryptRichNoteHelper",
                        "cache waiting:${retryCount.get()}"
                    )
                    pendingItems.add(backUp)
                }
            }
        }
    }

    fun recoverRichNotes(records: ArrayList<MetaDataRecordWrapper>) {
        // 记录是否收到过非空数据
        if (!hasPendingRecords && records.isNotEmpty()) {
            // Only switches from false to true, so later empty pages keep it true.
            hasPendingRecords = true
        }

        var hasChanged = false
        var deleteCount = 0
        var updateCount = 0
        var encryptSyncAfterTryCount = 0
        var decryptSyncAfterTryCount = 0
        var protocolVersionSkipCount = 0
        for (record in records) {
            val richNote = richNoteTransformer.convertToRichNoteFrom(record)
            // Any recreate type stored for the note's local id is cleared, even if the record is
            // skipped later because sync is off.
            richNote?.richNote?.let {
                it.localId?.let { localId ->
                    if (AigcSPUtilHelper.getRecreateType(localId) != 0) {
                        AigcSPUtilHelper.removeRecreateType(localId)
                    }
                }
            }
            // A null conversion gets past this check and reaches the final branch, where it counts
            // as an update but changes nothing.
            if (richNote != null && !richNote.isSync) {
                NoteLoggers.cloudKitLogger.log(Log.DEBUG, TAG, "Folder ${record.record.sysRecordId} sync switch is off")
                continue
            }
            val recordType = record.record.sysRecordType
            val curProtocolVersion = record.record.sysProtocolVersion
            NoteLoggers.cloudKitLogger.log(
                Log.DEBUG,
                TAG,
                "recoverRichNotes: " +
                    "record.sysStatus = ${record.record.sysStatus}, " +
                    "curr sysProtocolVersion = $curProtocolVersion, " +
                    "encrypted = ${richNote?.richNote?.encrypted}, " +
                    "recordType = $recordType"
            )
            //解密同步后
            if (record.record.sysStatus == 1 &&
                richNote != null &&
                richNote.richNote.encrypted == 1 && recordType == "hypertext_item_info") {
                // On this path, and on the two others that call it, the version check runs before
                // the local lookup; a rejected record only raises the skip count.
                if (!isProtocolVersionAcceptable(curProtocolVersion, richNote.richNote)) {
                    protocolVersionSkipCount++
                    continue
                }
                encryptSyncAfterTryCount++
                val simpleRichNote = RichNoteRepository.queryByGlobalId(record.record.sysRecordId) ?: continue
                simpleRichNote.richNote.sysVersion = richNote.richNote.sysVersion
                RichNoteRepository.update(simpleRichNote.richNote)
                hasChanged = true
            } else if (
                // 解密同步前
                record.record.sysStatus == 1 && richNote != null &&
                richNote.richNote.encrypted == 0 && recordType == "encrypt_hypertext_item_info"
            ) {
                if (!isProtocolVersionAcceptable(curProtocolVersion, richNote.richNote)) {
                    protocolVersionSkipCount++
                    continue
                }
                decryptSyncAfterTryCount++
                val simpleRichNote = RichNoteRepository.queryByGlobalId(record.record.sysRecordId) ?: continue
                // Mirror of the branch above for the other record type: only encryptSysVersion is
                // copied onto the local note.
                simpleRichNote.richNote.encryptSysVersion = richNote.richNote.encryptSysVersion
                RichNoteRepository.update(simpleRichNote.richNote)
                hasChanged = true
            } else if (
                record.record.sysStatus == 1 && richNote != null &&
                (richNote.richNote.encrypted == 0 ||
                    (richNote.richNote.encrypted == 1 && recordType == "encrypt_hypertext_item_info"))
            ) {
                // 按删除策略处理，不做协议版本校验
                deleteCount++
                val localNote = RichNoteRepository.queryByGlobalId(record.record.sysRecordId) ?: continue
                val titleBase64 = localNote.richNote.rawTitle?.encode()?.base64()
                NoteLoggers.cloudKitLogger.log(
                    Log.DEBUG,
                    TAG,
                    "delete directly: ${richNote.richNote.globalId}, $titleBase64"
                )
                // The delete chain stops at the first strategy whose merge returns true.
                // sysRecordType is set on each strategy before its merge because the same
                // instances are reused for every record and page.
                when (recordType) {
                    "hypertext_item_info" -> {
                        for (strategy in hypertextDeleteStrategies) {
                            strategy.sysRecordType = recordType
                            if (strategy.merge(richNote, localNote)) {
                                break
                            }
                        }
                    }
                    else -> {
                        for (strategy in otherDeleteStrategies) {
                            strategy.sysRecordType = recordType
                            if (strategy.merge(richNote, localNote)) {
                                break
                            }
                        }
                    }
                }
                hasChanged = true
            } else {
                // Covers sysStatus other than 1 and every remaining combination; with a null
                // richNote the check returns true.
                if (!isProtocolVersionAcceptable(curProtocolVersion, richNote?.richNote)) {
                    protocolVersionSkipCount++
                    continue
                }
                updateCount++
                if (richNote != null) {
                    // The lookup uses localId here, unlike the delete path; a null result is
                    // passed to the strategies as a new note.
                    val localNote = RichNoteRepository.queryByLocalId(richNote.richNote.localId)
                    when (recordType) {
                        "hypertext_item_info" -> {
                            for (strategy in hypertextMergeStrategies) {
                                strategy.sysRecordType = recordType
                                if (strategy.merge(richNote, localNote)) {
                                    break
                                }
                            }
                        }
                        else -> {
                            for (strategy in otherMergeStrategies) {
                                strategy.sysRecordType = recordType
                                if (strategy.merge(richNote, localNote)) {
                                    break
                                }
                            }
                        }
                    }
                    // Example: alarmTime one hour ahead, no local note → create; local note
                    // present and recycleTime 0 → update; a recycled note with a future alarm
                    // matches neither.
                    val isCloudHasFutureAlarm = richNote.richNote.alarmTime > System.currentTimeMillis()
                    val isRecycled = richNote.richNote.recycleTime != 0L
                    val hasUpdateTypesCreate = localNote == null && isCloudHasFutureAlarm
                    val hasUpdateTypesUpdate = localNote != null && !isRecycled && isCloudHasFutureAlarm
                    NoteLoggers.cloudKitLogger.log(
                        Log.DEBUG,
                        TAG,
                        " isCreate = $hasUpdateTypesCreate isUpdate $hasUpdateTypesUpdate "
                    )

                    // 新建或更新带有未来提醒的笔记时，重置提醒相关的忽略状态
                    if (hasUpdateTypesCreate || hasUpdateTypesUpdate) {
                        CloudKitCardController.isNotifyIgnored = false
                        CloudKitCardController.isAlarmIgnored = false
                        CloudKitCardController.isScreenOnIgnored = false
                        CloudKitCardController.isOverlayIgnored = false
                        CloudKitCardController.isDiffVersionIgnored = false
                    }
                    hasChanged = true
                }
            }
        }
        // Only the first record's type picks which pair of strategy lists is flushed; merge and
        // delete lists of that type are both flushed, whichever branches ran.
        val firstRecord = records.firstOrNull()
        val recordType = firstRecord?.record?.sysRecordType

        // An empty page has no first record, so nothing is flushed and only the error is logged.
        if (!recordType.isNullOrEmpty()) {
            when (recordType) {
                "hypertext_item_info" -> {
                    hypertextMergeStrategies.forEach {
                        it.mergeDataListBuffer()
                    }
                    hypertextDeleteStrategies.forEach {
                        it.mergeDataListBuffer()
                    }
                }
                else -> {
                    otherMergeStrategies.forEach {
                        it.mergeDataListBuffer()
                    }
                    otherDeleteStrategies.forEach {
                        it.mergeDataListBuffer()
                    }
                }
            }
        } else {
            NoteLoggers.cloudKitLogger.log(Log.DEBUG, TAG, "flush richNote error, empty sysRecordType.")
        }
        // 仅有因协议版本被跳过的记录时，通知刷新数据
        if (!hasChanged && protocolVersionSkipCount > 0) {
            val intent = Intent("com.oplus.note.intent.action.REFRESH_DATA")
            LocalBroadcastManager.getInstance(MyApplication.appContext).sendBroadcast(intent)
        }

        val logBuilder = StringBuilder()
        // Logged order: updates, deletes, protocol skips, changed flag.
        logBuilder.append("onPagingRecoveryEnd: ").append(updateCount).append(", ").append(deleteCount)
            .append(", ").append(protocolVersionSkipCount).append(", ").append(hasChanged)
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, TAG, logBuilder.toString())
        val logBuilder1 = StringBuilder()
        logBuilder1.append("onPagingRecoveryEnd: encrypt:").append(encryptSyncAfterTryCount).append(", decrypt:")
            .append(decryptSyncAfterTryCount)
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, TAG, logBuilder1.toString())
    }

    companion object {
        /**
         * 校验协议版本优化
         *
         * @param curSysProtocolVersion 当前协议版本
         * @param richNoteEntity 笔记实体，用于检查是否包含高版本特性
         * @return 是否应该继续处理该记录，false 表示应跳过
         */
        private fun isProtocolVersionAcceptable(
            curSysProtocolVersion: Long,
            richNoteEntity: RichNote?
        ): Boolean {
            if (richNoteEntity == null) {
                NoteLoggers.cloudKitLogger.log(
                    Log.WARN,
                    TAG,
                    "checkProtocolVersionAndSkipIfNeeded: richNote is null return"
                )
                return true
            }

            val richNoteExtra = richNoteEntity.extra
            val featureList = richNoteExtra?.featureList
            if (NoteFeatureUtil.isHighVersion(featureList)) {
                // 记录不支持的特性
                val notSupportedList = NoteFeatureUtil.filterNotSupportFeature(richNoteEntity)
                // The first argument true is passed the same way to all three
                // NoteProtocolVersionUtil calls in this method.
                NoteProtocolVersionUtil.addNotSupportFeatureList(true, notSupportedList)
                NoteLoggers.cloudKitLogger.log(
                    Log.WARN,
                    TAG,
                    "checkProtocolVersionAndSkipIfNeeded: isHighVersion $featureList"
                )
            }
            val isSupporting = NoteProtocolVersionUtil.isProtocolVersionSupport(true, curSysProtocolVersion)
            if (!isSupporting) {
                NoteLoggers.cloudKitLogger.log(
                    Log.WARN,
                    TAG,
                    "checkProtocolVersionAndSkipIfNeeded: version $curSysProtocolVersion not supported"
                )
                // An unsupported version is recorded as well as rejected, so each rejected record
                // adds its version again.
                NoteProtocolVersionUtil.addNotSupportProtocolVersionFlag(true, curSysProtocolVersion)
            }
            return isSupporting
        }

        private const val RECOVERY_RETRY_COUNT = 2
    }


    /**
     * 笔记加密状态变更数据的缓冲区，等待后续处理
     */
    private val pendingChangedData = ArrayList<Triple<Int, String, Long>>()

    /**
     * 处理笔记加密状态变更数据
     *
     * needBuffer 为 true 时将数据暂存到缓冲区，否则批量更新笔记的预加密版本号并清空缓冲区
     *
     */
    fun setRichNoteEncryptedChanged(changeData: List<Triple<Int, String, Long>>?, needBuffer: Boolean) {
        NoteLoggers.notesCloudLogger.log(
            Log.DEBUG,
            TAG,
            "setRichNoteEncryptedChanged pending:$needBuffer, changeData:${changeData?.size}"
        )
        if (needBuffer) {
            // 保存到缓冲区
            if (!changeData.isNullOrEmpty()) {
                pendingChangedData.addAll(changeData)
                return
            }
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "no changedData")
            return
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setRichNoteEncryptedChanged $pendingChangedData")
        // Example: (0, "a", 5) and (3, "b", 7) give [("a", 5)] for the pre-sys-version update and
        // [("b", 7)] for the pre-encrypt update; both updates are called even when their list is
        // empty.
        pendingChangedData.filter { it.first == 0 || it.first == 1 }
            .map { Pair(it.second, it.third) }.also {
                RichNoteRepository.updateRichNoteEncryptPreSysVersion(it)
            }
        pendingChangedData.filter { it.first == 3 || it.first == 2 }
            .map { Pair(it.second, it.third) }.also {
                RichNoteRepository.updateRichNoteEncryptPreEncryptSysVersion(it)
            }
        // Cleared after both writes, so kinds other than 0 to 3 are discarded here.
        pendingChangedData.clear() // 清除缓存
    }


    /**
     * The four strategy lists are built on first use and then kept for the life of this merger, so
     * their state carries across pages until mergeDataListBuffer is called on them.
     */
    private val hypertextMergeStrategies: List<RichNoteStrategy> by lazy {
        RichNoteStrategyFactory.hypertextMergeStrategyList()
    }

    private val hypertextDeleteStrategies: List<RichNoteStrategy> by lazy {
        RichNoteStrategyFactory.hypertextDeleteStrategyList()
    }

    private val otherMergeStrategies: List<RichNoteStrategy> by lazy {
        RichNoteStrategyFactory.otherMergeStrategyList()
    }

    private val otherDeleteStrategies: List<RichNoteStrategy> by lazy {
        RichNoteStrategyFactory.otherDeleteStrategyList()
    }
}
