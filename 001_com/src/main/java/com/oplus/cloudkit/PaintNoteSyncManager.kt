/*
 * Syncs paint notes with the cloud in both directions: restoring remote records into the local
 * store and uploading local changes. For recovery, each page of records is converted to notes,
 * notes that are not synced or use an unsupported protocol are skipped, and the rest go to the
 * first merge strategy that accepts them; each strategy's buffer is flushed at the end of the
 * page. For backup, queryDirtyData saves the changed local notes in dirtyNotes. onBackupPage then
 * matches upload results to those notes by id and deletes, marks or updates each one.
 * onBackupStart clears dirtyNotes and backupStartTime, so a page handled before a new query finds
 * no local notes.
 */
package com.oplus.cloudkit

import com.nearme.note.MyApplication
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.cardwidget.provider.NoteCardWidgetProvider
import com.nearme.note.model.PaintNoteRepository
import com.nearme.note.model.isNeedSync
import com.nearme.note.model.isSync
import com.oplus.cloudkit.lib.BackupErrorHolder
import com.oplus.cloudkit.lib.BackupRecordHolder
import com.oplus.cloudkit.lib.MetaDataRecordWrapper
import com.oplus.cloudkit.transformer.ContextHolder
import com.oplus.cloudkit.transformer.PaintNoteTransformer
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments
import com.oplus.note.repo.note.util.NoteProtocolVersionUtil
import com.oplus.note.repo.note.util.PaintNoteFeatureUtil
import kotlinx.coroutines.runBlocking

class PaintNoteSyncManager : CloudKitSyncTask("note", "paint_note_item_info", 3) {

    /**
     * Built lazily, so the attachment helper is only created on the first onSyncStart or
     * onBackupStart call.
     */
    private val recoveryHelper = lazy { PaintAttachmentSync(ContextHolder(MyApplication.application)) }
    private val transformer = PaintNoteTransformer()
    /**
     * While this is null, onRecoveryPage and postToMain do nothing, and onBackupStart skips the
     * widget refresh.
     */
    var merger: SyncContext? = null
    /**
     * Holds the notes from the last queryDirtyData call; onBackupPage looks up local notes here by
     * paint note id.
     */
    private var dirtyNotes: List<PaintNoteWithAttachments>? = null

    // 本次分页备份的开始时间
    private var backupStartTime = 0L

    /**
     * Returns the repository's count of paint notes whose state is not 0, not a fixed type code.
     */
    override fun getSyncType(): Int {
        return PaintNoteRepository.getCountExcludeState(0)
    }

    override fun getPageSize(): Int {
        return 10
    }

    override fun queryDirtyData(): List<MetaDataRecordWrapper> {
        // Only notes that pass isNeedSync are kept; this filtered list is the one onBackupPage
        // matches against later.
        dirtyNotes = PaintNoteRepository.queryDirtyData().filter { note -> note.isNeedSync() }
        NoteLoggers.cloudKitLogger.debug("PaintNoteSyncManager", "onQueryDirtyData:${dirtyNotes?.size}")
        return dirtyNotes?.map {
            transformer.convertNoteToRecord(it)
        }.orEmpty()
    }

    override fun onRecoveryStart() {
        NoteLoggers.cloudKitLogger.debug("PaintNoteSyncManager", "onPagingRecoveryStart")
    }

    override fun onRecoveryPage(recordList: ArrayList<MetaDataRecordWrapper>) {
        NoteLoggers.cloudKitLogger.debug("PaintNoteSyncManager", "onPagingRecoveryEnd：${recordList.size}")
        merger?.let { merger ->
            if (!merger.isSyncing) {
                merger.isSyncing = recordList.isNotEmpty()
            }
            recordList.forEach { wrapper ->
                val record = wrapper.record
                // A null conversion result skips the record.
                merger.transformer.convertRecordToPaintNote(wrapper).also { remote ->
                    NoteLoggers.cloudKitLogger.debug("PaintNoteMerger", "recoverPaintNotes: record.sysStatus = ${record.sysStatus}, curr sysProtocolVersion = ${record.sysProtocolVersion}, remote?.paintNote?.encrypted = ${remote?.paintNote?.encrypted}")
                    remote?.also { paintNoteWithAttachments ->
                        if (!paintNoteWithAttachments.isSync()) {
                            NoteLoggers.cloudKitLogger.debug("PaintNoteMerger", "Folder ${record.sysRecordId} sync switch is off")
                            // This only skips the current record; the rest of the page is still
                            // processed.
                            return@forEach
                        }
                        // A record with sysStatus 1 uses relate1 and the lazyFactory strategies,
                        // and a null relate1 result means no merge. Any other status uses relate2
                        // and the lazyHelper strategies. In both cases any() stops at the first
                        // strategy that returns true.
                        if (record.sysStatus == 1) {
                            runBlocking {
                                paintNoteWithAttachments.relate1()
                            }?.also { relate ->
                                // 依次尝试各合并策略，直到某个策略处理成功
                                merger.lazyFactory.value.any { merge ->
                                    merge.merge(paintNoteWithAttachments, relate)
                                }
                            }
                        } else {
                            val sysProtocolVersion = record.sysProtocolVersion
                            // An unsupported protocol version is flagged and the record is
                            // skipped, while unsupported features are only recorded and the note
                            // is still merged.
                            if (!NoteProtocolVersionUtil.isProtocolVersionSupport(false, sysProtocolVersion)) {
                                NoteLoggers.cloudKitLogger.w("PaintNoteMerger", "recoverPaintNotes: curr sysProtocolVersion not support $sysProtocolVersion")
                                NoteProtocolVersionUtil.addNotSupportProtocolVersionFlag(false, sysProtocolVersion)
                                return@forEach
                            }
                            val remotePaintNote = paintNoteWithAttachments.paintNote
                            if (PaintNoteFeatureUtil.hasUnsupportFeature(remotePaintNote)) {
                                NoteProtocolVersionUtil.addNotSupportFeatureList(false, PaintNoteFeatureUtil.filterNotSupportFeature(remotePaintNote))
                                NoteLoggers.cloudKitLogger.w("PaintNoteMerger", "recoverPaintNotes: hasUnSupportFeature ${remotePaintNote.featureList}")
                            }
                            runBlocking {
                                paintNoteWithAttachments.relate2()
                            }.also { relate ->
                                // 依次尝试各合并策略，直到某个策略处理成功
                                merger.lazyHelper.value.any { merge ->
                                    merge.merge(paintNoteWithAttachments, relate)
                                }
                            }
                        }
                    }
                }
            }
            // The buffers are flushed once per page, after every record has been offered to the
            // strategies: the helper strategies first, then the factory ones.
            merger.lazyHelper.value.forEach { mergeStrategy ->
                mergeStrategy.mergeDataListBuffer()
            }
            merger.lazyFactory.value.forEach { mergeToDbStrategy ->
                mergeToDbStrategy.mergeDataListBuffer()
            }
        }
    }

    override fun onBackupPageStart(recordList: ArrayList<MetaDataRecordWrapper>) {
        NoteLoggers.cloudKitLogger.debug("PaintNoteSyncManager", "onPagingBackupStart:${recordList.size}")
        // Notes changed after this time count as edited during the upload, and onBackupPage leaves
        // them untouched.
        backupStartTime = System.currentTimeMillis()
    }

    override fun onBackupPage(successList: ArrayList<BackupRecordHolder>, errorList: ArrayList<BackupErrorHolder>) {
        // 查询备份开始后又发生变更的脏数据
        val newDirtyNotes = PaintNoteRepository.queryChangedDirtyData(backupStartTime)
        // 备份成功的 deleteAndReplace 记录，若本地未再变更则删除本地数据
        val successMergedList = successList.filter {
            // Example: if note A was uploaded as deleteAndReplace and has not changed since
            // backupStartTime, A is deleted locally. If A changed in the meantime, it stays.
            newDirtyNotes.find { note -> note.paintNote.id == it.record.sysRecordId } == null &&
                it.record.operatorType == "deleteAndReplace"
        }

        successMergedList.forEach {
            dirtyNotes?.find { note -> note.paintNote.id == it.record.sysRecordId }?.also { task ->
                PaintNoteRepository.delete(task)
            }
        }

        // 云端不存在的记录，若本地未再变更且已删除则删除本地数据
        val filterPaintNotes = ArrayList<String?>()
        // Sub error 1104 only removes a note that is already marked deleted locally, and its id is
        // recorded so the success loop below does not update it.
        val notExitMergedList = errorList.filter {
            newDirtyNotes.find { note -> note.paintNote.id == it.error.sysRecordId } == null &&
                it.getSubServerErrorCode() == 1104
        }
        notExitMergedList.forEach {
            dirtyNotes?.find { note -> note.paintNote.id == it.error.sysRecordId }?.also { task ->
                if (task.paintNote.deleted) {
                    filterPaintNotes.add(task.paintNote.id)
                    PaintNoteRepository.delete(task)
                }
            }
        }
        errorList.filter {
            newDirtyNotes.find { note -> note.paintNote.id == it.error.sysRecordId } == null &&
                it.getSubServerErrorCode() == 1200
        }.forEach {
            // Sub error 1200 moves an unchanged note from state 0 to state 2 without touching its
            // timestamp.
            dirtyNotes?.find { note -> note.paintNote.id == it.error.sysRecordId && note.paintNote.state == 0 }?.also { task ->
                task.paintNote.state = 2
                PaintNoteRepository.updateWithNoTimestamp(task.paintNote)
            }
        }
        successList.map { record ->
            val newRecord = newDirtyNotes.find { note ->
                note.paintNote.id == record.record.sysRecordId
            }
            // For the other successful uploads that are still unchanged, the cloud sysVersion is
            // copied into the cached note, which is set to state 1 with recycleTimePre equal to
            // recycleTime.
            if (newRecord == null && record.record.operatorType != "deleteAndReplace") {
                 dirtyNotes?.find { note ->
                    note.paintNote.id == record.record.sysRecordId &&
                        !filterPaintNotes.contains(note.paintNote.id)
                }?.apply {
                     with(paintNote) {
                         this.sysVersion = record.record.sysVersion
                         state = 1
                         recycleTimePre = this.recycleTime
                     }
                }
            } else {
                null
            }
        }.filterNotNull().map { it.paintNote }.also {
            // The changed notes are written in a single batch, which may be an empty list.
            PaintNoteRepository.update(it)
        }
    }

    override fun onBackupStart() {
        NoteLoggers.cloudKitLogger.debug("PaintNoteSyncManager", "onStartBackup")
        merger?.apply {
            // If any recovery page held records, the widgets and card are refreshed once and the
            // flag is reset before the upload begins.
            if (isSyncing) {
                isSyncing = false
                WidgetUtils.sendNoteDataChangedBroadcast(MyApplication.getAppContext())
                NoteCardWidgetProvider.instance.postUIToCard(false)
            }
        }
        // Attachments are synced again before backup, as in onSyncStart.
        recoveryHelper.value.syncPaintAttachments()
        // Clears the state of the previous backup round; queryDirtyData must run again before
        // onBackupPage can match notes.
        dirtyNotes = null
        backupStartTime = 0
    }

    override fun onSyncStart() {
        NoteLoggers.cloudKitLogger.debug("PaintNoteSyncManager", "onStartRecovery")
        recoveryHelper.value.syncPaintAttachments()
    }

    override fun notifyError(backUp: () -> Unit) {
        NoteLoggers.cloudKitLogger.debug("PaintNoteSyncManager", "onRecoverError")
        // The error path runs the same callback as the normal end of recovery.
        postToMain(backUp)
    }

    override fun postToMain(backUp: () -> Unit) {
        NoteLoggers.cloudKitLogger.debug("PaintNoteSyncManager", "onRecoveryEnd")
        merger?.apply {
            // The backup callback only runs when a merger is set.
            backUp()
        }
    }
}
