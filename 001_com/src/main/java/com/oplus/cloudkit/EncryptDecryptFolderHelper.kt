/*
 * Reconciles one round of plain folder beans against encrypted folder beans by guid and applies
 * the results through FolderMerger. combineMerge first hands every bean whose guid is in only one
 * of the two lists to handleFolderCases. It then trims both lists down to the shared guids and
 * chooses an action for each pair from the two states. The caller's lists are changed in place.
 */
package com.oplus.cloudkit

import com.nearme.note.MyApplication
import com.oplus.cloud.agent.BaseSyncAgent
import com.oplus.cloudkit.lib.BackupRecordHolder
import com.oplus.cloudkit.lib.MetaDataRecordWrapper
import com.oplus.note.logger.NoteLoggers
import java.util.concurrent.atomic.AtomicInteger

class EncryptDecryptFolderHelper {
    // The round's plain and encrypted folder records, merged together once both have arrived.
    internal val gson = ArrayList<BaseSyncAgent.FolderBean>()
    /**
     * Built from the application context when the helper is created; every merge action in
     * combineMerge goes through it.
     */
    private val folderOperator = FolderMerger(MyApplication.appContext)
    internal val counter = AtomicInteger(2)
    internal val pendingRecords = ArrayList<BaseSyncAgent.FolderBean>()
    // Backups waiting for the merge of the round.
    internal val cachedRecords = ArrayList<() -> Unit>()

    fun combineMerge(
        folders: ArrayList<BaseSyncAgent.FolderBean>,
        encryptedFolders: ArrayList<BaseSyncAgent.FolderBean>
    ) {
        NoteLoggers.untitledLogger.log(3,
            "EncryptDecryptFolderHelper", "combineMerge start")

        // Despite the name, these are plain folders with no encrypted bean of the same guid.
        // Example: plain guids A, B and encrypted guids A, C give [B] here and [C] below.
        val conflictingFolders = folders.filter { folder ->
            encryptedFolders.none { it.mFolderGuid == folder.mFolderGuid }
        }
        val uniqueEncryptedFolders = encryptedFolders.filter { folder ->
            folders.none { it.mFolderGuid == folder.mFolderGuid }
        }
        NoteLoggers.untitledLogger.log(
            3, "EncryptDecryptFolderHelper", "diffFolderRecords:" + conflictingFolders.map { it.mFolderGuid })
        NoteLoggers.untitledLogger.log(
            3, "EncryptDecryptFolderHelper", "diffEncryptFoldersRecords:" + uniqueEncryptedFolders.map { it.mFolderGuid })

        folderOperator.handleFolderCases(conflictingFolders, true)
        folderOperator.handleFolderCases(uniqueEncryptedFolders, true)

        // Trimming the caller's lists leaves only the shared guids (A in the example), which the
        // loop below pairs up.
        folders.removeAll(conflictingFolders)
        encryptedFolders.removeAll(uniqueEncryptedFolders)

        NoteLoggers.untitledLogger.log(
            3, "EncryptDecryptFolderHelper", "onCombineRecoverFolders:" + folders)

        folders.forEach { folder ->
            val encryptedFolder = encryptedFolders.find {
                it.mFolderGuid == folder.mFolderGuid
            }
            when {
                // States 2 and 3 in either order mean the folder moved between the plain and
                // encrypted sides, so both beans go to onCombineRecoverFolders.
                folder.mState == 2 && encryptedFolder != null &&
                    encryptedFolder.mState == 3 -> {
                    NoteLoggers.untitledLogger.log(
                        3, "EncryptDecryptFolderHelper", "decrypt folder :" + folder.mFolderGuid)
                    folderOperator.onCombineRecoverFolders(folder, encryptedFolder)
                }
                folder.mState == 3 && encryptedFolder != null &&
                    encryptedFolder.mState == 2 -> {
                    NoteLoggers.untitledLogger.log(
                        3, "EncryptDecryptFolderHelper", "encrypt folder :" + folder.mFolderGuid)
                    folderOperator.onCombineRecoverFolders(folder, encryptedFolder)
                }
                // When both sides are in state 3, only the plain bean is passed on.
                folder.mState == 3 && encryptedFolder != null &&
                    encryptedFolder.mState == 3 -> {
                    NoteLoggers.cloudKitLogger.log(
                        3, "EncryptDecryptFolderHelper", "delete folder operation")
                    folderOperator.handleFolderCases(listOf(folder), true)
                }
                else -> {
                    // Any other pair, including one with no encrypted match, is only logged.
                    NoteLoggers.cloudKitLogger.log(
                        5, "EncryptDecryptFolderHelper", "both unchanged :" + folder.mFolderGuid)
                }
            }
        }
    }
}
