/*
 * Keeps one cloud settings record, holding the home page mode and the remembered folder sync
 * switches, in step with the device. Its state lives in the "note_mode" preferences:
 * home_page_mode is the current mode, home_page_mode_pre is the mode last confirmed by a backup,
 * and setting_record_key and setting_record_version identify the cloud record. queryDirtyData
 * builds at most one record when something is pending, and onBackupPage marks the mode as sent by
 * copying it into the pre value. onRecoveryPage saves the cloud record's key and version, then
 * broadcasts a cloud mode change and applies the cloud folder switches.
 */
package com.oplus.cloudkit

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.heytap.cloudkit.libcommon.account.CloudAccountManager
import com.nearme.note.MyApplication
import com.nearme.note.db.FolderSyncSwitchManager
import com.oplus.cloudkit.lib.BackupErrorHolder
import com.oplus.cloudkit.lib.BackupRecordHolder
import com.oplus.cloudkit.lib.MetaDataRecordWrapper
import com.oplus.cloudkit.metadata.SettingMetaData
import com.oplus.cloudkit.transformer.FolderSyncData
import com.oplus.cloudkit.transformer.GsonHolder
import com.oplus.note.logger.NoteLoggers
import java.lang.reflect.Type

class SettingSyncManager(private val context: Context) :
    CloudKitSyncTask("note", "note_setting_info", 1) {
    private val settingTransformer = GsonHolder()
    private val foldSyncSwitchMerger = FoldSyncSwitchMerger(MyApplication.appContext)

    override fun getSyncType(): Int {
        return 1
    }

    /**
     * Returns either an empty list or a single record. A record is built when the mode differs
     * from the last backed-up one, when folder sync state is waiting to be backed up, or when no
     * record key has been saved yet.
     */
    override fun queryDirtyData(): List<MetaDataRecordWrapper> {
        val currentMode = context.getSharedPreferences(
            "note_mode",
            Context.MODE_PRIVATE
        ).getInt("home_page_mode", 0)

        val preMode = context.getSharedPreferences(
            "note_mode",
            Context.MODE_PRIVATE
        ).getInt("home_page_mode_pre", 0)
        val updateMode = currentMode != preMode

        val rememberSyncForBackup = FolderSyncSwitchManager.getRememberSyncFolderStateForBackup()
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, TAG, "rememberSyncForBackup:$rememberSyncForBackup")
        // A non-empty remembered state means folder switch settings are still waiting to be backed
        // up.
        val updateFolderSync = rememberSyncForBackup.isNotEmpty()


        var recordKey = context.getSharedPreferences(
            "note_mode",
            Context.MODE_PRIVATE
        ).getString("setting_record_key", "")

        val isNeedUpdateRecordKey = recordKey.isNullOrEmpty()

        NoteLoggers.cloudKitLogger.log(
            Log.DEBUG,
            TAG,
            "onQueryDirtyData: $updateMode, $isNeedUpdateRecordKey ,$updateFolderSync"
        )

        if (!updateMode && !isNeedUpdateRecordKey && !updateFolderSync) {
            return emptyList()
        }
        // On first use, the signed-in account's user id becomes the record id. It is committed
        // synchronously so that later calls reuse it instead of asking the account manager again.
        if (isNeedUpdateRecordKey) {
            recordKey =
                CloudAccountManager.AccountManagerHolder.instance.signInAccountBlocking.userId
            context.getSharedPreferences("note_mode", Context.MODE_PRIVATE)
                .edit(true) { putString("setting_record_key", recordKey) }
        }

        val recordVersion = context.getSharedPreferences(
            "note_mode",
            Context.MODE_PRIVATE
        ).getLong("setting_record_version", 0L)

        // No record can be built without a record id
        val record = if (recordKey.isNullOrEmpty()) {
            null
        } else {
            MetaDataRecordWrapper().apply {
                sysRecordType = SETTING_INFO
                setDefaultSysDataType()
                sysRecordId = recordKey
                sysVersion = recordVersion
                // Version 0 means no recovery has saved a version yet, so the record is created;
                // otherwise it is sent as a replace carrying the stored version.
                operatorType = if (recordVersion == 0L) "create" else "replace"
                // The fields always carry the full current state, mode and folder switch string
                // together, not only the part that changed.
                setFields(settingTransformer.gson.toJson(
                    SettingMetaData(
                        currentMode, rememberSyncForBackup
                    )
                ))
            }
        }

        return if (record != null) listOf(record) else emptyList()
    }

    /**
     * Applies the cloud folder sync switches when their string differs from the local one. The
     * cloud JSON is parsed as a list of FolderSyncData, and any parse or store failure is only
     * logged.
     */
    class FoldSyncSwitchMerger(context: Context) {

        fun onRecoverFolderSyncSwitch(cloudFolderSyncSwitch: String, currentFolderSyncSwitch: String) {
            if (cloudFolderSyncSwitch == currentFolderSyncSwitch) {
                NoteLoggers.cloudKitLogger.log(Log.DEBUG, TAG, "sync switch same.")
                return
            }
            runCatching {
                // A TypeToken keeps the generic List element type, which a plain class literal
                // would lose to erasure.
                val type: Type = object : TypeToken<List<FolderSyncData?>?>() {}.type
                val folderSyncSwitches = Gson().fromJson<List<FolderSyncData>>(
                    cloudFolderSyncSwitch,
                    type
                )
                FolderSyncSwitchManager.setRememberSyncFolderSyncState(folderSyncSwitches)
            }.onFailure {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "onRecoverFolderSyncSwitch error:${it.message}"
                )
            }
        }
    }

    override fun onBackupStart() {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, TAG, "onStartBackup")
    }

    override fun onBackupPageStart(backupPage: ArrayList<MetaDataRecordWrapper>) {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, TAG, "onPagingBackupStart:${backupPage.size} ")
    }

    override fun onBackupPage(
        backupPage: ArrayList<BackupRecordHolder>,
        syncIdsPage: ArrayList<BackupErrorHolder>
    ) {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, TAG, "onPagingBackupEnd")
        val currentMode = context.getSharedPreferences(
            "note_mode",
            Context.MODE_PRIVATE
        ).getInt("home_page_mode", 0)

        val preMode = context.getSharedPreferences(
            "note_mode",
            Context.MODE_PRIVATE
        ).getInt("home_page_mode_pre", 0)
        NoteLoggers.cloudKitLogger.log(
            Log.DEBUG,
            TAG,
            "update setting: ------  currentMode = $currentMode, preMode = $preMode"
        )

        // The pre mode only advances when this page reported no errors. After a failed backup the
        // two modes stay different, so the next queryDirtyData sends the record again.
        if (currentMode != preMode && syncIdsPage.isEmpty()) {
            context.getSharedPreferences(
                "note_mode",
                Context.MODE_PRIVATE
            ).edit(true) {
                putInt("home_page_mode_pre", currentMode)
            }
        }
    }

    override fun onSyncStart() {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, TAG, "onStartRecovery")
    }

    override fun onRecoveryStart() {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, TAG, "onPagingRecoveryStart")
    }

    override fun onRecoveryPage(data: ArrayList<MetaDataRecordWrapper>) {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, TAG, "onPagingRecoveryEnd: ${data.size} ")
        if (data.isNullOrEmpty()) {
            return
        }
        // Only the first record is read, since this task keeps a single settings record.
        val firstItem = data.firstOrNull() ?: return

        val recordKey = firstItem.record.sysRecordId
        // The key is committed synchronously, while the version is written with apply. Both are
        // saved before the fields are parsed, so they are kept even if parsing fails below.
        context.getSharedPreferences("note_mode", Context.MODE_PRIVATE)
            .edit(true) { putString("setting_record_key", recordKey) }
        val recordVersion = firstItem.record.sysVersion
        context.getSharedPreferences("note_mode", Context.MODE_PRIVATE)
            .edit { putLong("setting_record_version", recordVersion) }

        val settingMetaData =
            settingTransformer.convertToSettingsFrom(firstItem) ?: run {
                NoteLoggers.cloudKitLogger.error(
                    TAG,
                    "onPagingRecoveryEnd: failed to parse SettingMetaData from record"
                )
                return
            }
        val syncModeFlag = settingMetaData.modeFlag
        // A missing folder switch value becomes an empty string, so it counts as a change whenever
        // the local state is non-empty.
        val syncFolderSyncSwitch = settingMetaData.folderSyncSwitch ?: ""

        val currentMode = context.getSharedPreferences(
            "note_mode",
            Context.MODE_PRIVATE
        ).getInt("home_page_mode", 0)

        val preMode = context.getSharedPreferences(
            "note_mode",
            Context.MODE_PRIVATE
        ).getInt("home_page_mode_pre", 0)
        val currentFolderSyncSwitch = FolderSyncSwitchManager.getLocalRememberSyncFolderState()
        // The cloud mode only wins when there is no unsent local change. For example, current 1,
        // pre 1 and cloud 0 gives true and broadcasts 0, while current 1, pre 0 and cloud 0 gives
        // false because the local change has yet to be backed up.
        val isModeChanged = (currentMode == preMode) && currentMode != syncModeFlag
        NoteLoggers.cloudKitLogger.log(
            Log.DEBUG,
            TAG,
            "syncModeFlag  ------   currentMode = $currentMode, preMode = $preMode, modeFlag = $syncModeFlag, isCloudChange = $isModeChanged"
        )

        val foldSyncSwitchChange = syncFolderSyncSwitch != currentFolderSyncSwitch
        NoteLoggers.cloudKitLogger.log(
            Log.DEBUG,
            TAG,
            "syncFoldSyncSwitch ---- currentFolderSyncSwitch:$currentFolderSyncSwitch, folderSyncSwitch:$syncFolderSyncSwitch ,foldSyncSwitchChange:$foldSyncSwitchChange"
        )


        if (isModeChanged) {
            // The new mode goes out in a broadcast limited to this app's package; the mode
            // preferences are not changed here.
            val intent = Intent()
            intent.action = "action.mode.flag.change"
            intent.putExtra("key_mode_flag_change", syncModeFlag)
            intent.setPackage(context.packageName)
            context.sendBroadcast(intent)
        }

        if (foldSyncSwitchChange) {
            NoteLoggers.cloudKitLogger.log(Log.DEBUG, TAG, "folder sync switch changed.")
            // Both strings are passed on, and the merger checks again for equality before parsing.
            foldSyncSwitchMerger.onRecoverFolderSyncSwitch(syncFolderSyncSwitch, currentFolderSyncSwitch)
        }
    }

    /**
     * Runs the block directly on the calling thread rather than posting it anywhere, then logs the
     * end of recovery.
     */
    override fun postToMain(backUp: () -> Unit) {
        backUp()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onRecoveryEnd")
    }

    companion object {
        private const val TAG = "SettingSyncManager"
        private const val SETTING_INFO = "setting_info"
    }
}
