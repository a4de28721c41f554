/*
 * Runs cloud backup and recovery for encrypted rich notes in one zone, passing 4 to the base sync
 * manager with that zone. A backup clears per-run state in onBackupStart. queryDirtyData then
 * picks the dirty notes to upload, remembers which were decrypted or encrypted locally, and
 * converts them to records. onBackupPageStart stamps a time, and onBackupPage then applies the
 * server's per-record results and errors to the repository and reports decrypt and encrypt
 * outcomes to callback4 as tagged triples. The recovery hooks log and forward to callback4.
 */
package com.oplus.cloudkit

import android.text.TextUtils
import android.util.Log
import com.nearme.note.MyApplication
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.cardwidget.provider.NoteCardWidgetProvider
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.model.isDecryptLocal
import com.nearme.note.model.isEncryptLocal
import com.nearme.note.model.isEncryptNote
import com.nearme.note.model.isSync
import com.oplus.cloudkit.lib.BackupErrorHolder
import com.oplus.cloudkit.lib.BackupRecordHolder
import com.oplus.cloudkit.lib.MetaDataRecordWrapper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

class EncryptRichNoteSyncManager(zone: String = "note_encrypt_hypertext_item_info") : RichNoteSyncManager(zone, 4) {

    /**
     * Stays 0 until onBackupPageStart sets it; onBackupPage passes it to queryChangedDirtyData so
     * notes changed again after the page started are excluded from result handling.
     */
    private var backupStartTime = 0L
    /**
     * Holds local ids from queryDirtyData and is cleared in onBackupStart; being a set, a note
     * listed twice is recorded once.
     */
    private val localDecryptRecordIds = LinkedHashSet<String>()
    private val localEncryptRecordIds = LinkedHashSet<String>()

    /**
     * Total encrypted notes minus those counted for 0, so 10 encrypted with 3 of them counted for
     * 0 gives 7.
     */
    override fun getSyncType(): Int = RichNoteRepository.run {
        queryAllEncryptedNotesCount() - getEncryptCountOf(0)
    }

    override val logTag: String = "EncryptRichNoteSyncManager"

    override fun onBackupStart() {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, logTag, "onStartBackup")
        localDecryptRecordIds.clear()
        localEncryptRecordIds.clear()
        // The flag is reset before the broadcast, so the widgets are refreshed once per pending
        // batch.
        callback4?.apply {
            if (hasPendingRecords) {
                hasPendingRecords = false
                WidgetUtils.sendNoteDataChangedBroadcast(MyApplication.getAppContext())
                NoteCardWidgetProvider.instance.postUIToCard(false)
            }
        }
        // Dropping the previous run's list keeps onBackupPage from matching server results against
        // stale notes.
        dirtyNotes = null
        backupStartTime = 0L
    }

    override fun queryDirtyData(): List<MetaDataRecordWrapper> {
        val success = ArrayList<RichNoteWithAttachments>()
        val changedDirtyData = RichNoteRepository.queryDirtyData()
        for (data in changedDirtyData) {
            // Only synced notes that are decrypted locally or are encrypt notes are uploaded;
            // every other dirty note is skipped.
            if (data.isSync) {
                if (data.isDecryptLocal || data.isEncryptNote)
                    success.add(data)
            }
        }
        dirtyNotes = success
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, logTag, "filtered dirty size:${success.size}")
        // Global ids are assigned before conversion because onBackupPage matches server records to
        // these notes by globalId against sysRecordId.
        assignMissingGlobalIds(dirtyNotes)
        correctEncryptChanges(dirtyNotes)
        return dirtyNotes?.mapNotNull {
            // The decrypt check comes first, so a note matching both conditions is recorded only
            // as decrypted.
            if (it.isDecryptLocal) {
                localDecryptRecordIds.add(it.richNote.localId)
                NoteLoggers.cloudKitLogger.log(Log.DEBUG, logTag, "localDecryptRecordIds add: ${it.richNote.localId}")
            } else if (it.isEncryptLocal) {
                localEncryptRecordIds.add(it.richNote.localId)
                NoteLoggers.cloudKitLogger.log(Log.DEBUG, logTag, "localEncryptRecordIds add: ${it.richNote.localId}")
            }
            // Any note for which convertToRecord returns null is dropped from the upload list,
            // though its id may already be in a set above.
            transformer.convertToRecord(it)
        }?: emptyList()
    }

    override fun onSyncStart() {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, logTag, "onStartRecovery")
        callback4?.startRecovery()
    }

    override fun postToMain(backUp:()->Unit) {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, logTag, "onRecoveryEnd")
        callback4?.waitForCache(backUp)
    }

    /**
     * Errors end recovery through the same path as a normal finish, so backUp is still handed to
     * callback4.
     */
    override fun notifyError(backUp:()->Unit) {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, logTag, "onRecoverError")
        postToMain(backUp)
    }

    override fun onRecoveryPage(result: ArrayList<MetaDataRecordWrapper>) {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, logTag, "onPagingRecoveryEnd:${result.size}")
        callback4?.recoverRichNotes(result)
    }

    override fun onRecoveryStart() {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, logTag, "onPagingRecoveryStart")
    }


    override fun onBackupPageStart(result: ArrayList<MetaDataRecordWrapper>) {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, logTag, "onPagingBackupStart:${result.size}")
        backupStartTime = System.currentTimeMillis()
    }

    override fun onBackupPage(
        holders: ArrayList<BackupRecordHolder>,
        errors: ArrayList<BackupErrorHolder>
    ) {
        // Any server result whose record matches a note in this list is ignored by every pass
        // below.
        val allDirtyData = RichNoteRepository.queryChangedDirtyData(backupStartTime)
        val deleteCount = mutableListOf<Triple<Int, String, Long>>()
        val modifyCount = mutableListOf<Triple<Int, String, Long>>()

        holders.filter {
        allDirtyData.find { data -> data.richNote.globalId == it.record.sysRecordId } == null
                && it.record.operatorType == "deleteAndReplace"//云已删除  -> 物理删除
        }.forEach {
            // A locally decrypted note is not deleted here; it is handed to callback4 with tag
            // 3 and the server version instead.
            dirtyNotes?.firstOrNull { data -> data.richNote.globalId == it.record.sysRecordId }?.let { note ->
                if (!localDecryptRecordIds.contains(note.richNote.localId)) {
                    // A note decrypted locally is not deleted; it is reported to callback4 with
                    // tag 3 and the server version.
                    RichNoteRepository.delete(note)
                } else {
                    deleteCount.add(Triple(3, note.richNote.localId, it.record.sysVersion))
                }
            }
        }
        // Called even when the list is empty.
        callback4?.setRichNoteEncryptedChanged(deleteCount, true)

        val deleteIds = mutableListOf<String>()

        // 错误码1104：本地已删除的记录物理删除
        errors.filter {
            allDirtyData.find { data -> data.richNote.globalId == it.error.sysRecordId } == null
                && it.subServerErrorCode == 1104
        }.forEach {
            // Only notes still flagged deleted are removed; their global ids go into deleteIds so
            // the update pass below skips them.
            dirtyNotes?.firstOrNull {data -> data.richNote.globalId == it.error.sysRecordId }?.let { note ->
                if (note.richNote.deleted) {
                    if (!TextUtils.isEmpty(note.richNote.globalId)) {
                        deleteIds.add(note.richNote.globalId!!)
                    }
                    RichNoteRepository.delete(note)
                }
            }

        }
        // 错误码1200：状态为0的记录改为状态2
        errors.filter{
            allDirtyData.find { data -> data.richNote.globalId == it.error.sysRecordId } == null
                && it.subServerErrorCode == 1200
        }.forEach {
            // Only notes still in state 0 are moved to state 2, and they are saved without
            // touching timestamps.
            dirtyNotes?.firstOrNull{data-> data.richNote.globalId == it.error.sysRecordId
                    && data.richNote.state == 0}?.let { note ->
                note.richNote.state = 2
                RichNoteRepository.updateWithNoTimestamp(note.richNote)
            }
        }

        // Each accepted record that is not a server-side delete updates its matching dirty note,
        // except notes removed for error 1104.
        val updateData = holders.filter { holder ->
            allDirtyData.find { it.richNote.globalId == holder.record.sysRecordId } == null
                    && holder.record.operatorType != "deleteAndReplace"
        }.mapNotNull { holder ->
            dirtyNotes?.firstOrNull { dirtyData -> dirtyData.richNote.globalId == holder.record.sysRecordId && !deleteIds.contains(dirtyData.richNote.globalId) }?.apply {
                // For a locally encrypted note, state and encryptSysVersion are left unchanged;
                // only the previous-value fields are copied and tag 2 is reported.
                if (localEncryptRecordIds.contains(this.richNote.localId)) {
                    val oldValue = this.richNote.alarmTime
                    this.richNote.alarmTimePre = oldValue
                    this.richNote.recycleTimePre = this.richNote.recycleTime
                    this.richNote.skinIdPre = this.richNote.skinId
                    modifyCount.add(Triple(2, this.richNote.localId, holder.record.sysVersion))
                } else {
                    // Any other uploaded note gets the server version and state 1, then its alarm
                    // time, recycle time and skin id are copied into the previous-value fields.
                    this.richNote.encryptSysVersion = holder.record.sysVersion
                    this.richNote.state = 1

                    val oldValue = this.richNote.alarmTime
                    this.richNote.alarmTimePre = oldValue
                    //recycleTime
                    val oldValue1 = this.richNote.recycleTime
                    this.richNote.recycleTimePre = oldValue1
                    this.richNote.skinIdPre = this.richNote.skinId
                }
            }
        }
        // All updated notes are saved in one call after the loop, so notes removed in the passes
        // above are not written back.
        RichNoteRepository.updateList(updateData, false)
        // The tag-2 triples are reported only after the batch update has been issued.
        callback4?.setRichNoteEncryptedChanged(modifyCount, true)

    }

}
