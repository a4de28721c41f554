/*
 * Syncs folder rows between the local AppDatabase and the CloudKit "note" module, in the zone
 * given to the constructor. For upload, queryDirtyData turns dirty folders into
 * MetaDataRecordWrapper records, and onBackupPage applies the server's answers: it deletes rows,
 * stores new versions, or passes encrypted-folder changes on. For download, onRecoveryPage
 * converts records into FolderBean objects and hands them to syncSession. The
 * localEncryptRecordIds set is cleared only in onBackupStart, filled in queryDirtyData and read in
 * onBackupPage. Every merge step goes through the nullable syncSession, so those steps do nothing
 * until a caller assigns it.
 */
package com.oplus.cloudkit

import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.FolderSyncSwitchManager
import com.nearme.note.db.isDecryptLocal
import com.nearme.note.db.isEncryptLocal
import com.nearme.note.db.isNormalFolder
import com.nearme.note.db.isPrivateFolder
import com.oplus.cloud.agent.BaseSyncAgent
import com.oplus.cloudkit.lib.BackupErrorHolder
import com.oplus.cloudkit.lib.BackupRecordHolder
import com.oplus.cloudkit.lib.DataTypeHolder
import com.oplus.cloudkit.lib.MetaDataRecordWrapper
import com.oplus.cloudkit.metadata.FolderMetaData
import com.oplus.cloudkit.transformer.FolderTransformer
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderInfo

open class FolderSyncManager @JvmOverloads constructor(
    zone: String = "note_folder_info",
    source: Int = 0
) : CloudKitSyncTask("note", zone, source) {

    /**
     * Converts downloaded records into FolderBean objects and supplies the gson used to serialise
     * the upload fields.
     */
    private val transformer = FolderTransformer()
    /**
     * Guids of folders uploaded in the locally encrypted state during the current backup.
     * onBackupPage uses them to send replace successes to the encrypted-change path instead of
     * deleting the row.
     */
    private val localEncryptRecordIds = mutableSetOf<String>()
    /**
     * Must be assigned from outside. While it is null, every safe call on it is skipped without
     * error.
     */
    var syncSession: FolderMerger? = null

    /**
     * onSyncStart sets the counter to 2. If it is still 2 here it is lowered to 1, and then
     * runWithBackUp runs with an empty callback.
     */
    final override fun afterFetchData() {
        NoteLoggers.untitledLogger.debug(TAG, "afterFetchData")
        syncSession?.let { session ->
            session.encryptHelper?.let { helper ->
                if (helper.counter.get() == 2) {
                    helper.counter.set(1)
                }
            }
            session.runWithBackUp {}
        }
    }

    /**
     * A 1104 error on a default folder takes priority. The zone's sys version is cleared and the
     * first such error is returned. Otherwise, 1200 errors on default folders are dropped and the
     * rest go to the base handling. Example: errors [1200 on ...0001, 500 on X] result in the base
     * class seeing only [500 on X].
     */
    final override fun findFailure(
        cloudDataTypeProxy: DataTypeHolder,
        list: ArrayList<BackupRecordHolder>,
        list1: ArrayList<BackupErrorHolder>?
    ): BackupErrorHolder? {
        // Only these five fixed record ids get the special 1104 and 1200 handling below.
        val defaultFolders = listOf(
            "00000000_0000_0000_0000_000000000001",
            "00000000_0000_0000_0000_000000000002",
            "00000000_0000_0000_0000_000000000003",
            "00000000_0000_0000_0000_000000000004",
            "00000000_0000_0000_0000_000000000006"
        )
        val matchedVerError = mutableListOf<BackupErrorHolder>()
        list1?.forEach {//版本异常错误是1104
            if (it.subServerErrorCode == 1104 && it.error.sysRecordId in defaultFolders) {
                matchedVerError.add(it)
            }
        }

        //默认文件夹的1200错误不交给常规处理
        if (matchedVerError.isEmpty()) {
            val filterOut = ArrayList<BackupErrorHolder>()
            list1?.forEach {
                if (it.subServerErrorCode == 1200
                    && it.error.sysRecordId in defaultFolders
                ) {
                    // Acts as continue, so the error is left out of filterOut.
                    return@forEach
                }
                filterOut.add(it)
            }
            // If list1 is null, an empty list is passed here, not null.
            return super.findFailure(cloudDataTypeProxy, list, filterOut)
        }

        // Runs before the return, so the version is cleared even though the caller only receives
        // the error.
        CloudSyncManager.getInstance()
            .clearSysVersion(module, zone, cloudDataTypeProxy.dataType)

        return matchedVerError[0]

    }

    /**
     * Returns the count from getAllNonEncrypt minus the count from getNonEncryptCountOf(0, ...).
     * Both counts exclude FOLDER_GUID_ENCRYPTED, and the result is 0 when they are equal.
     */
    override fun getSyncType(): Int {
        return AppDatabase.getInstance().foldersDao().getAllNonEncrypt(FolderInfo.FOLDER_GUID_ENCRYPTED) -
            AppDatabase.getInstance().foldersDao().getNonEncryptCountOf(0, FolderInfo.FOLDER_GUID_ENCRYPTED)
    }

    /**
     * Sorts each successful record into one of three lists: local deletion, encrypted-folder
     * change, or version update.
     */
    override fun onBackupPage(
        successData: ArrayList<BackupRecordHolder>,
        errorData: ArrayList<BackupErrorHolder>
    ) {
        NoteLoggers.cloudKitLogger.debug(
            TAG, "onPagingBackupEnd"
        )
        val deleteList = mutableListOf<String>()
        val syncVersionList = mutableListOf<Pair<String, Long>>()
        val folderEncryptedList = mutableListOf<Triple<Int, String, Long>>()
        successData.forEach {
            NoteLoggers.cloudKitLogger.debug(
                TAG, "successData:" + it.record.operatorType + " === " + it.record.sysRecordId
            )
            if (it.record.operatorType == "deleteAndReplace"
                || it.record.operatorType == "recycleAndReplace"
            ) {
                // A replace on a folder uploaded as locally encrypted is reported as an encrypted
                // change instead of removing the row.
                if (localEncryptRecordIds.contains(it.record.sysRecordId)) {
                    NoteLoggers.cloudKitLogger.debug(TAG, "encrypt folder ,modify pre")

                    // The first element is the constant 1, paired with the record id and the new
                    // server version.
                    folderEncryptedList.add(
                        Triple(
                            1,
                            it.record.sysRecordId, it.record.sysVersion
                        )
                    )
                } else {
                    deleteList.add(it.record.sysRecordId)
                }
            } else {
                // Any other operator type keeps the row and stores the server's new sysVersion.
                syncVersionList.add(it.record.sysRecordId to it.record.sysVersion)
            }
        }
        // Both DAO calls run even when their lists are empty.
        AppDatabase.getInstance().foldersDao()
            .deleteFolderByGuid(deleteList)
        AppDatabase.getInstance().foldersDao()
            .updateFolderStateAndSysVersion(syncVersionList)
        // If syncSession is null, the encrypted changes collected above are discarded.
        syncSession?.setFolderEncryptedChanged(folderEncryptedList, true)

    }

    override fun onBackupPageStart(successData: ArrayList<MetaDataRecordWrapper>) {
        NoteLoggers.cloudKitLogger.debug(TAG, "onPagingBackupStart")
    }


    /**
     * Records for which the transformer returns null are skipped. Any exception from
     * handleFolderCases is logged and swallowed, so a failing page does not abort recovery.
     */
    override fun onRecoveryPage(recordList: ArrayList<MetaDataRecordWrapper>) {

        NoteLoggers.cloudKitLogger.debug(
            TAG,
            "onPagingRecoveryEnd:" + recordList.size
        )

        val tmpList = mutableListOf<BaseSyncAgent.FolderBean>()
        recordList.forEach {
            transformer.toFolderBean(it)?.run {
                tmpList.add(this)
            }
        }

        runCatching {
            syncSession?.
                handleFolderCases(tmpList, false)
        }.onFailure {
            NoteLoggers.cloudKitLogger.error(TAG, "onPagingRecoveryEnd error, " + it.message)
        }
    }

    override fun onRecoveryStart() {
        NoteLoggers.cloudKitLogger.debug(TAG, "onPagingRecoveryStart")
    }

    override fun queryDirtyData(): List<MetaDataRecordWrapper> {
        val closedData = AppDatabase.getInstance().foldersDao().getFoldersWithSyncDisabled()
        NoteLoggers.cloudKitLogger.debug(TAG,
            "Folders with sync disabled count: ${closedData.size}")
        closedData.forEach {
            NoteLoggers.cloudKitLogger.debug(TAG,
                "Folder with sync disabled, id: ${it.guid}")
        }
        // This runs before dirtyFolders is read, so the dirty list reflects whatever this call
        // changes.
        FolderSyncSwitchManager.setSyncFoldersOpenByGuid()
        val allFolders = AppDatabase.getInstance().foldersDao().dirtyFolders
        // Only normal, private or locally encrypted folders are uploaded. All other dirty folders
        // stay local.
        val openFolders = allFolders.filter { it.isNormalFolder() || it.isPrivateFolder() || it.isEncryptLocal() }

        NoteLoggers.cloudKitLogger.debug(TAG, "onQueryDirtyData: " + openFolders.size)
        val tmpList = ArrayList<MetaDataRecordWrapper>(openFolders.size)
        openFolders.forEach {
            // The guid is remembered for onBackupPage.
            if (it.isEncryptLocal()) {
                localEncryptRecordIds.add(it.guid)
                NoteLoggers.cloudKitLogger.debug(TAG,
                    "localEncryptRecordIds add: ${it.guid}")
            }
            val folder = MetaDataRecordWrapper().apply {
                setDefaultSysDataType()
                sysRecordId = it.guid
                sysRecordType = "folder_info"
                sysVersion = it.sysVersion

                // Examples: an encrypt-local folder with state 2 and version 5 gives
                // "recycleAndReplace". A decrypt-local folder with version 0 and state 3 gives
                // "createAndRecycle". Any other folder with state 4 gives "resumeAndReplace" even
                // when its version is 0, because state 4 is checked first.
                operatorType = if (it.isEncryptLocal()) {
                    if (it.state == 0 || it.sysVersion == 0L)
                        "createAndRecycle" else "recycleAndReplace"
                } else if (it.isDecryptLocal()) {
                    if (it.sysVersion == 0L) {
                        if (it.state == 3)
                            "createAndRecycle" else "create"
                    } else {
                        when (it.state) {
                            0 -> "create"
                            3 -> "recycleAndReplace"
                            else -> "resumeAndReplace"
                        }
                    }
                } else {
                    when {
                        it.state == 4 -> "resumeAndReplace"
                        // This sysVersion is the wrapper's own field, which was set from
                        // it.sysVersion just above.
                        it.state == 0 || sysVersion == 0L -> "create"
                        it.state == 3 -> "recycleAndReplace"
                        else -> "replace"
                    }
                }

                // A null create or modify time is sent as 0. The boolean is true only for the
                // FOLDER_GUID_ENCRYPTED folder.
                setFields(transformer.gson.toJson(FolderMetaData(
                    it.name,
                    it.createTime?.time ?: 0,
                    it.modifyTime?.time ?: 0,
                    it.modifyDevice,
                    it.guid == FolderInfo.FOLDER_GUID_ENCRYPTED,
                    it.extra.upToDate()
                )))

            }
            tmpList.add(folder)
        }
        return tmpList
    }

    /**
     * Errors end the same way as a normal finish: backUp runs through syncSession. If syncSession
     * is null, backUp never runs.
     */
    override fun notifyError(backUp: () -> Unit) {
        NoteLoggers.cloudKitLogger.debug(TAG, "onRecoverError")
        postToMain(backUp)
    }


    override fun postToMain(backUp: () -> Unit) {
        NoteLoggers.untitledLogger.debug(TAG, "onRecoveryEnd")
        syncSession?.runWithBackUp(backUp)

    }

    override fun onBackupStart() {
        NoteLoggers.cloudKitLogger.debug(TAG, "onStartBackup")
        // Clears the ids from an earlier backup so they cannot misroute this backup's results.
        localEncryptRecordIds.clear()

    }

    override fun onSyncStart() {
        NoteLoggers.cloudKitLogger.debug(TAG, "onStartRecovery")
        //重置同步所需的状态
        syncSession?.run {
            // A fresh helper replaces the previous one. The counter value 2 is what afterFetchData
            // checks for.
            encryptHelper = EncryptDecryptFolderHelper()
            encryptHelper?.run {
                gson.clear()
                pendingRecords.clear()
                counter.set(2)
                cachedRecords.clear()
            }
            pendingChangeData.clear()
        }

    }

    companion object {
        private const val TAG = "FolderSyncManager"
    }

}
