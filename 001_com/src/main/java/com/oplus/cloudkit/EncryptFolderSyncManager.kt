/*
 * Backs up and recovers encrypted folders, plus folders that are being decrypted locally, through
 * the FolderSyncManager callbacks. A backup runs in three steps. onBackupStart clears the id
 * collections, queryDirtyData turns dirty rows into records and fills those collections, and
 * onBackupPage uses them to sort the results into local deletes, version updates and
 * encryption-change entries. Recovery turns records into FolderBeans and hands them to
 * encryptHelper. Error and end callbacks go to encryptHelper as well.
 */
package com.oplus.cloudkit

import android.util.Log
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.isDecryptLocal
import com.nearme.note.db.isEncryptFolder
import com.nearme.note.db.isEncryptLocal
import com.oplus.cloud.agent.BaseSyncAgent
import com.oplus.cloudkit.lib.BackupErrorHolder
import com.oplus.cloudkit.lib.BackupRecordHolder
import com.oplus.cloudkit.lib.MetaDataRecordWrapper
import com.oplus.cloudkit.metadata.FolderMetaData
import com.oplus.cloudkit.transformer.FolderTransformer
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderInfo

class EncryptFolderSyncManager :
    FolderSyncManager("note_encrypt_folder_info", 1) {

    /**
     * Holds guids of locally encrypted folders in state 0. Results for these ids are reported as
     * encryption changes of type 1.
     */
    private val newEncryptRecordIds: ArrayList<String> = ArrayList()
    /**
     * Both id collections are filled by queryDirtyData and read by onBackupPage.
     * onBackupStart clears them, so they only describe the current backup.
     */
    private val decryptRecordIds: LinkedHashSet<String> = LinkedHashSet()

    /**
     * Receives recovered beans, change lists and deferred callbacks. While it is null, these
     * hand-offs are skipped, but onBackupPage still writes to the database.
     */
    var encryptHelper: FolderMerger? = null

    val transformer2 = FolderTransformer()

    override fun getSyncType(): Int {
        // The result is this count minus the count queried with 0 for the same guid. For example,
        // 5 and 2 give 3.
        val encryptCount = AppDatabase.getInstance().foldersDao().getEncryptCount(FolderInfo.FOLDER_GUID_ENCRYPTED)
        return encryptCount - AppDatabase.getInstance().foldersDao().getEncryptCountOf(0, FolderInfo.FOLDER_GUID_ENCRYPTED)
    }

    override fun onBackupPage(successList: ArrayList<BackupRecordHolder>, failedList: ArrayList<BackupErrorHolder>) {
        var deleteFolderIds = ArrayList<String>()
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, "EncryptFolderSyncManager", "onPagingBackupEnd")

        val updateEncryptionSysVersionList = ArrayList<Pair<String, Long>>()
        val changedList = ArrayList<Triple<Int, String?, Long>>()

        successList.forEach { holder ->
            NoteLoggers.cloudKitLogger.log(
                3, "EncryptFolderSyncManager", "successData:" + holder.record.getOperatorType() + " === " + holder.record.getSysRecordId()
            )
            val record = holder.record
            // queryDirtyData gives locally decrypted folders recycleAndReplace unless their state
            // is 0. Their ids are in decryptRecordIds, so they become type-0 changes instead of
            // local deletions.
            if (record.operatorType == "deleteAndReplace" || record.operatorType == "recycleAndReplace") {
                if (decryptRecordIds.contains(record.sysRecordId)) {
                    NoteLoggers.cloudKitLogger.log(Log.DEBUG, "EncryptFolderSyncManager", "decrypt folder ,modify pre")
                    changedList.add(Triple(0, record.sysRecordId, record.getSysVersion()))
                } else {
                    // A delete-type result for any other folder removes the local row by guid.
                    deleteFolderIds.add(record.sysRecordId)
                }
            } else {
                // Every non-delete result stores the returned sys version. This includes
                // createAndRecycle, which queryDirtyData uses for decrypted folders in state 0.
                updateEncryptionSysVersionList.add(Pair(record.sysRecordId, record.getSysVersion()))
                if (newEncryptRecordIds.contains(record.sysRecordId)) {
                    NoteLoggers.cloudKitLogger.log(Log.DEBUG, "EncryptFolderSyncManager", "new encrypt folder ,modify pre")
                    changedList.add(Triple(1, record.sysRecordId, 0L))
                }
            }
        }
        // The deletes and version updates are written first, and then the helper gets the
        // collected changes. The flag true is passed with them.
        AppDatabase.getInstance().foldersDao().deleteFolderByGuid(deleteFolderIds)
        AppDatabase.getInstance().foldersDao().updateFolderStateAndEncryptSysVersion(updateEncryptionSysVersionList)
        encryptHelper?.setFolderEncryptedChanged(changedList, true)
    }

    override fun onBackupPageStart(successData: ArrayList<MetaDataRecordWrapper>) {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, "EncryptFolderSyncManager", "onPagingBackupStart")
    }

    override fun onRecoveryPage(successList: ArrayList<MetaDataRecordWrapper>) {
        val folderBeans = ArrayList<BaseSyncAgent.FolderBean>()
        successList.forEach { record ->
            transformer2.toFolderBean(record)?.let { folderBeans.add(it) }
        }
        encryptHelper?.handleFolderCases(folderBeans, false)
    }

    override fun onRecoveryStart() {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, "EncryptFolderSyncManager", "onPagingRecoveryStart")
    }

    override fun queryDirtyData(): List<MetaDataRecordWrapper> {
        // Only encrypted folders and locally decrypted folders take part in this backup.
        val dirtyFolders = AppDatabase.getInstance().foldersDao().getDirtyFolders()
            .filter { it.isEncryptFolder() || it.isDecryptLocal() }
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, "EncryptFolderSyncManager", "EncryptFolderSyncManager onQueryDirtyData: ${dirtyFolders.size} }")

        // Mapping fills decryptRecordIds and newEncryptRecordIds as a side effect. It must run
        // after onBackupStart and before onBackupPage.
        return dirtyFolders.map { folder ->
            if (folder.isDecryptLocal()) {
                // isDecryptLocal is checked first, so a folder that also counts as locally
                // encrypted is tracked only as a decrypt.
                decryptRecordIds.add(folder.guid)
                NoteLoggers.cloudKitLogger.log(Log.DEBUG, "EncryptFolderSyncManager", "localDecryptRecordIds add: " + folder.guid)
            } else if (folder.isEncryptLocal() && folder.state == 0) {
                newEncryptRecordIds.add(folder.guid)
                NoteLoggers.cloudKitLogger.log(Log.DEBUG, "EncryptFolderSyncManager", "localEncryptNewIds add: " + folder.guid)
            }
            MetaDataRecordWrapper().apply {
                setDefaultSysDataType()
                setSysRecordId(folder.guid)
                sysRecordType = "encrypt_folder_info"
                setSysVersion(folder.encryptSysVersion)
                // The same isDecryptLocal, then isEncryptLocal, order picks the operator. For
                // example, a locally encrypted folder with encryptSysVersion 0 and state 3 gets
                // recycleAndReplace. With version 7 and state 2 it gets resumeAndReplace.
                operatorType = when {
                    folder.isDecryptLocal() -> {
                        if (folder.state == 0) "createAndRecycle" else "recycleAndReplace"
                    }
                    folder.isEncryptLocal() -> {
                        if (folder.encryptSysVersion == 0L) {
                            if (folder.state == 3) "recycleAndReplace" else "create"
                        } else {
                            when (folder.state) {
                                0 -> "create"
                                3 -> "recycleAndReplace"
                                else -> "resumeAndReplace"
                            }
                        }
                    }
                    else -> {
                        // This branch covers encrypted folders that carry neither local flag.
                        // State 4 is checked before state 0.
                        when {
                            folder.state == 4 -> "resumeAndReplace"
                            folder.state == 0 || record.sysVersion == 0L -> "create"
                            folder.state == 3 -> "recycleAndReplace"
                            else -> "replace"
                        }
                    }
                }
                // The payload is FolderMetaData as JSON. Times that are null become 0
                // milliseconds.
                setFields(
                    transformer2.gson.toJson(
                        FolderMetaData(
                            folder.name,
                            folder.createTime?.time ?: 0L,
                            folder.modifyTime?.time ?: 0L,
                            folder.modifyDevice,
                            true,
                            folder.extra.upToDate()
                        )
                    )
                )
            }
        }
    }

    override fun notifyError(backUp: () -> Unit) {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, "EncryptFolderSyncManager", "onRecoverError")
        // An error takes the same route as postToMain, so the callback goes to encryptHelper.
        postToMain(backUp)
    }

    override fun postToMain(backUp: () -> Unit) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "EncryptFolderSyncManager", "onRecoveryEnd")
        // With no helper set, the callback is not run.
        encryptHelper?.runWithBackUp(backUp)
    }

    override fun onBackupStart() {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, "EncryptFolderSyncManager", "onStartBackup")
        decryptRecordIds.clear()
        newEncryptRecordIds.clear()
    }

    override fun onSyncStart() {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, "EncryptFolderSyncManager", "onStartRecovery")
    }
}
