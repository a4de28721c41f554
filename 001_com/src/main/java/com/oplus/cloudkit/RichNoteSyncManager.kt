/*
 * Backs up and recovers rich notes through a cloud zone. queryDirtyData picks locally changed
 * notes, gives them missing global ids, aligns their encryption flags with their folders,
 * remembers which were encrypted or decrypted locally, and converts them to cloud records. After
 * each backup page, onBackupPage checks the server's results against dirtyNotes: it deletes notes,
 * marks conflicts with state 2, stamps backed-up notes with state 1 and the server version, and
 * passes encryption changes to callback4. onBackupStart resets this session state, so it must run
 * before queryDirtyData.
 */
package com.oplus.cloudkit

import android.text.TextUtils
import android.util.Log
import com.nearme.note.MyApplication
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.cardwidget.provider.NoteCardWidgetProvider
import com.nearme.note.db.FolderUtil
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.model.isDecryptLocal
import com.nearme.note.model.isDecryptNote
import com.nearme.note.model.isEncryptLocal
import com.nearme.note.model.isSync
import com.oplus.cloudkit.lib.BackupErrorHolder
import com.oplus.cloudkit.lib.BackupRecordHolder
import com.oplus.cloudkit.lib.MetaDataRecordWrapper
import com.oplus.cloudkit.transformer.RichNoteTransformer2
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import java.util.LinkedHashSet
import java.util.UUID
import kotlin.Triple

open class RichNoteSyncManager(zone: String = "hypertext_item_info", recordTypeVersion: Int = 3) :
    CloudKitSyncTask("note", zone, recordTypeVersion) {
    /**
     * Receives recovered pages and encryption changes. When it is null, every call on it is
     * skipped.
     */
    @JvmField
    var callback4: RichNoteMerger? = null
    internal val transformer = RichNoteTransformer2()
    /**
     * The last queryDirtyData result. onBackupPage matches server records to these notes by
     * globalId.
     */
    internal var dirtyNotes: List<RichNoteWithAttachments>? = null
    /**
     * Set in onBackupPageStart. Notes changed after this time are left out of all backup-result
     * handling.
     */
    private var lastBackupTime: Long = 0

    private val encryptedLocalIds = LinkedHashSet<String>()
    private val decryptedLocalIds = LinkedHashSet<String>()

    /**
     * Created on first use and cleared at both backup start and sync start.
     */
    private val sessionHolder by lazy { LiveDataHolder() }

    override val logTag: String
        get() = "RichNoteSyncManager"

    final override fun getPageSize(): Int = 10

    /**
     * For example, 50 notes in total and 20 counted by getCountOf(0) gives 30.
     */
    override fun getSyncType(): Int = RichNoteRepository.queryAllNotesCount() - RichNoteRepository.getCountOf(0)

    override fun queryDirtyData(): List<MetaDataRecordWrapper> {
        // Keeps syncable notes that are either locally encrypted with a nonzero state or match
        // isDecryptNote.
        dirtyNotes = RichNoteRepository.queryDirtyData().filter {
            it.isSync && ((it.isEncryptLocal && it.richNote.state != 0) || it.isDecryptNote)
        }
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, logTag, "onQueryDirtyData:${dirtyNotes?.size}")
        // Ids are assigned and encryption flags corrected before conversion, so the records carry
        // the updated values.
        assignMissingGlobalIds(dirtyNotes)
        correctEncryptChanges(dirtyNotes)

        return dirtyNotes?.mapNotNull {  rich ->
            if (rich.isEncryptLocal && (rich.richNote.state != 0)) {
                encryptedLocalIds.add(rich.richNote.localId)
                NoteLoggers.cloudKitLogger.log(Log.DEBUG, logTag, "localEncryptRecordIds add: ${rich.richNote.localId}")
            } else if (rich.isDecryptLocal) {
                decryptedLocalIds.add(rich.richNote.localId)
                NoteLoggers.cloudKitLogger.log(Log.DEBUG, logTag, "localDecryptRecordIds add: ${rich.richNote.localId}")
            }
            transformer.convertToCloudKitData(rich)
        } ?: emptyList()
    }

    override fun onBackupPage(records: ArrayList<BackupRecordHolder>, errors: ArrayList<BackupErrorHolder>) {
        // Any record whose note shows up here was edited again during the backup, so each step
        // below skips it.
        val latestBackup = RichNoteRepository.queryChangedDirtyData(lastBackupTime)
        // Decryption
        val changes = arrayListOf<Triple<Int, String, Long>>()
        // Encryption
        val encrypts = arrayListOf<Triple<Int, String, Long>>()
        //1 fix record error
        val recordsNotfind = records.filter { record ->
            latestBackup.firstOrNull { it.richNote.globalId == record.record.sysRecordId } == null && record.record.operatorType == "deleteAndReplace"
        }
        // For deleteAndReplace records, the local note is deleted, unless it was encrypted in this
        // session. In that case it is queued as (0, localId, sysVersion).
        recordsNotfind.forEach { record ->
            dirtyNotes?.firstOrNull { it.richNote.globalId == record.record.sysRecordId }?.also {
                if (!encryptedLocalIds.contains(it.richNote.localId)) {
                    RichNoteRepository.delete(it)
                } else encrypts.add(Triple(0, it.richNote.localId, record.record.sysVersion))
            }
        }
        // Called even when encrypts is empty.
        callback4?.setRichNoteEncryptedChanged(encrypts, true)

        // 2. error 1104 on notes deleted locally
        val errorRecycle = errors.filter { errorRecord ->
            latestBackup.firstOrNull { it.richNote.globalId == errorRecord.error.sysRecordId } == null && errorRecord.subServerErrorCode == 1104
        }
        // Global ids of notes deleted here. Their records are later left out of the success
        // update.
        val recyleGlobalIds = arrayListOf<String>()
        errorRecycle.forEach { errorRecord ->
            val note = dirtyNotes?.firstOrNull { it.richNote.globalId == errorRecord.error.sysRecordId }
            // A 1104 error only removes a note that is already marked deleted.
            note?.takeIf { it.richNote.deleted }?.let {
                if (!TextUtils.isEmpty(it.richNote.globalId)) {
                    recyleGlobalIds.add(it.richNote.globalId!!)
                }
                RichNoteRepository.delete(it)
            }
        }
        // 3. error 1200 on notes in state 0
        val errorConflict = errors.filter {  errorRecord ->
            latestBackup.firstOrNull { it.richNote.globalId == errorRecord.error.sysRecordId } == null && errorRecord.subServerErrorCode == 1200
        }
        // A 1200 error moves a note to state 2 only if its state is 0. The note is saved without a
        // new timestamp.
        errorConflict.forEach {errorRecord ->
            val note = dirtyNotes?.firstOrNull { it.richNote.globalId == errorRecord.error.sysRecordId && it.richNote.state == 0 }
            note?.also { item ->
                item.richNote.state = 2
                RichNoteRepository.updateWithNoTimestamp(item.richNote)
            }
        }

        // Records that were not deleteAndReplace and whose notes did not change since
        // lastBackupTime.
        val downloads = records.filter { record ->
            val latestNote = latestBackup.firstOrNull { it.richNote.globalId == record.record.sysRecordId }
            latestNote == null && record.record.operatorType != "deleteAndReplace"
        }

        // Records whose notes were not changed again during this backup
        val notes = downloads.mapNotNull { record ->
            dirtyNotes?.firstOrNull { it.richNote.globalId == record.record.sysRecordId && !recyleGlobalIds.contains(it.richNote.globalId) }?.also {
                // Notes decrypted in this session are queued as (1, localId, sysVersion) and keep
                // their state and sysVersion. Other notes take the server version and state 1.
                // Both branches copy the alarm, recycle and skin values into their Pre fields.
                if (decryptedLocalIds.contains(it.richNote.localId)) {
                    changes.add(Triple(1, it.richNote.localId, record.record.sysVersion))
                    it.richNote.alarmTimePre = it.richNote.alarmTime
                    it.richNote.recycleTimePre = it.richNote.recycleTime
                    it.richNote.skinIdPre = it.richNote.skinId
                } else {
                    it.richNote.sysVersion = record.record.sysVersion
                    it.richNote.state = 1
                    it.richNote.alarmTimePre = it.richNote.alarmTime
                    it.richNote.recycleTimePre = it.richNote.recycleTime
                    it.richNote.skinIdPre = it.richNote.skinId
                }
            }
        }
        RichNoteRepository.updateList(notes, false)
        callback4?.setRichNoteEncryptedChanged(changes, true)
    }

    override fun onBackupPageStart(records: ArrayList<MetaDataRecordWrapper>) {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, logTag, "onPagingBackupStart:${records.size}")
        // This is the reference time for queryChangedDirtyData in onBackupPage.
        lastBackupTime = System.currentTimeMillis()
    }

    override fun onRecoveryStart() {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, logTag, "onPagingRecoveryStart")
    }

    override fun onRecoveryPage(pageIds: ArrayList<MetaDataRecordWrapper>) {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, logTag, "onPagingRecoveryEnd：${pageIds.size}")
        callback4?.recoverRichNotes(pageIds)
    }

    override fun notifyError(backUp: () -> Unit) {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, logTag, "onRecoverError")
        // Errors take the same path as a normal recovery end.
        postToMain(backUp)
    }

    override fun postToMain(backUp: () -> Unit) {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, logTag, "onRecoveryEnd")
        // backUp is passed to callback4.waitForCache. If callback4 is null, backUp never runs.
        callback4?.waitForCache(backUp)
    }

    override fun onBackupStart() {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, logTag, "onStartBackup")
        // Clears the per-session sets so that only this backup's queryDirtyData fills them.
        encryptedLocalIds.clear()
        decryptedLocalIds.clear()
        callback4?.apply {
            // Pending records trigger a single widget and card refresh, and then the flag is
            // cleared.
            if (this.hasPendingRecords) {
                this.hasPendingRecords = false
                WidgetUtils.sendNoteDataChangedBroadcast(MyApplication.appContext)
                NoteCardWidgetProvider.instance.postUIToCard(false)
            }
        }
        sessionHolder.clear()
        // Dropping dirtyNotes means onBackupPage matches nothing until queryDirtyData runs again.
        dirtyNotes = null
        lastBackupTime = 0;
    }

    override fun onSyncStart() {

        NoteLoggers.cloudKitLogger.log(Log.DEBUG, logTag, "onStartRecovery")
        callback4?.startRecovery()
        sessionHolder.clear()
    }

    internal fun assignMissingGlobalIds(dirtyNotes: List<RichNoteWithAttachments>?) {
        // Only notes whose globalId is null or blank get a random UUID. The list is saved only if
        // at least one note changed.
        dirtyNotes?.filter {
            it.richNote.globalId.isNullOrBlank()
        }?.onEach {
            it.richNote.globalId = UUID.randomUUID().toString()
        }?.takeIf { it.isNotEmpty() }?.apply {
            RichNoteRepository.updateList(this, false)
        }
    }

    internal fun correctEncryptChanges(dirtyNotes: List<RichNoteWithAttachments>?) {
        val encryptChanges = dirtyNotes?.filter {
            // A locally encrypted note whose folder encryption reads 0 gets encrypted set to 0.
            it.isEncryptLocal && FolderUtil.getFolderEncrypt(it.richNote.folderGuid) == 0
        }?.onEach {
            it.richNote.encrypted = 0
        }
        val decryptChanges = dirtyNotes?.filter {
            // A locally decrypted note whose folder encryption reads 1 gets encrypted set to 1.
            // This filter runs after the first list has already been changed.
            it.isDecryptLocal && FolderUtil.getFolderEncrypt(it.richNote.folderGuid) == 1
        }?.onEach {
            it.richNote.encrypted = 1
        }
        // Each non-empty list is saved in one call, with the decrypt list saved first.
        decryptChanges?.takeIf { it.isNotEmpty() }?.apply {
            RichNoteRepository.updateList(this, false)
        }
        encryptChanges?.takeIf { it.isNotEmpty() }?.apply {
            RichNoteRepository.updateList(this, false)
        }
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, logTag, "correctEncryptChanges: ${encryptChanges?.size} ${decryptChanges?.size}")
    }

}
