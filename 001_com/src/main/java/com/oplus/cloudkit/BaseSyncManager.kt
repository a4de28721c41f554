package com.oplus.cloudkit

import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BaseSyncManager {

    var syncJob: CompletionCallback? = null

    var syncFlag: Boolean = false

    val IGNORED_NAMES = arrayOf("CloudMetaDataRecoveryNoIpcAdapter")

    // Runs the action unless the name contains one of the ignored names.
    fun runIfNotIgnored(name: String?, action: () -> Unit) {
        for (ignoredName in IGNORED_NAMES) {
            // The match is a case-insensitive substring test, so any name containing the ignored
            // text is skipped; a null name never matches and the action runs.
            if (name?.contains(ignoredName, ignoreCase = true) == true) {
                return
            }
        }
        action()
    }

    suspend fun clearSyncDataByClose(): Unit = withContext(Dispatchers.IO) {
        // When signed out, nothing is stopped or cleared and neither log line is written.
        if (!com.heytap.cloudkit.libcommon.account.CloudAccountManager.AccountManagerHolder.instance.signInAccountBlocking.loggedIn) {
            return@withContext
        }
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, "SyncManager", "start to clearSyncDataByClose")
        // Transfers and metadata sync are stopped before the state and sys versions are reset, and
        // the sync service is stopped last.
        with(CloudSyncManager.getInstance()) {
            // stop file transfers
            stopTransferFilesByModule("note", 1)
            stopTransferFilesByModule("todo", 1)

            // stop all sync Data
            stopAllBackupAndRecoveryMetaData()

            // set sync state default
            setSyncState(CloudSyncState.DEFAULT)

            // clear sys version
            clearSysVersionByModule("note")
            clearSysVersionByModule("todo")

            stopCloudSyncService()
        }
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, "SyncManager", "end to clearSyncDataByClose")
    }

    @RequiresApi(Build.VERSION_CODES.R)
    fun setSyncState2(isStart: Boolean) = kotlin.runCatching {
        if (isStart) {
            CloudSyncManager.getInstance().setSyncState(CloudSyncState.START)
        } else {
            CloudSyncManager.getInstance().setSyncState(CloudSyncState.FINISH)
        }
    }.onFailure {
        NoteLoggers.cloudKitLogger.error("SyncManager", "setSyncState error: ${it.message}")
    }
}
