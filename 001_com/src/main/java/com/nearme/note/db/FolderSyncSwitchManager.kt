/*
 * Reads and writes the sync switch kept in each folder's extra through the Room folders DAO.
 * setFolderSyncSwitch does the writing for the initial setup, cloud restore and upgrade paths,
 * saves the folder and clears its head-view ignore state. Two export methods turn the switches of
 * fixed folders into a Gson JSON list of FolderSyncData. A note_mode preference flag makes the
 * upgrade routine finish its work once.
 */
package com.nearme.note.db

import android.util.Log
import com.google.gson.Gson
import com.nearme.note.MyApplication
import com.nearme.note.util.NoteBookHeadViewUtils
import com.oplus.cloudkit.transformer.FolderSyncData
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderExtra
import kotlin.jvm.JvmStatic

object FolderSyncSwitchManager {
    private const val TAG = "FolderSyncSwitchManager"

    @JvmStatic
    fun getFoldSyncSwitch(guid: String): Int {
        // Gives -1 for an empty guid or an unknown folder, 1 when the folder has no extra, and
        // otherwise the extra's sync state.
        return if (guid.isEmpty()) {
            NoteLoggers.untitledLogger.error(TAG, "guid is null")
            -1
        } else {
            AppDatabase.getInstance().foldersDao().findByGuid(guid)?.let { it.extra?.getSyncState() ?: 1 } ?: -1
        }
    }

    @JvmStatic
    fun initRememberFolderSync() {
        // Both calls pass the filter in setInitialSyncSwitch; the first folder starts with sync 0
        // and the second with 1.
        setInitialSyncSwitch("00000000_0000_0000_0000_000000000002", 0)
        setInitialSyncSwitch("00000000_0000_0000_0000_000000000001", 1)
    }

    /**
     * 根据guid设置便签文件夹的同步开关状态
     *
     * @param guid Folder的标识
     * @param sync 同步状态
     */
    @JvmStatic
    fun setFolderSyncSwitch(guid: String, sync: Int, fromCloudMerge: Boolean = false) {
        if (guid.isEmpty()) {
            NoteLoggers.untitledLogger.error(TAG, "guid is null")
            return
        }
        val folder = AppDatabase.getInstance().foldersDao().findByGuid(guid) ?: return
        // An existing extra is changed in place; otherwise a new one from FolderExtra.create(null)
        // carries the value.
        if (folder.extra != null) {
            folder.extra?.sync = sync
        } else {
            val extra = FolderExtra.create(null).apply {
                this.sync = sync
            }
            folder.extra = extra
        }
        // A state of 0 is kept; any other state becomes 2 when the change comes from a cloud merge
        // and 1 otherwise.
        if (folder.state != 0) {
            if (fromCloudMerge) folder.state = 2 else folder.state = 1
        }
        AppDatabase.getInstance().foldersDao().updateFolder(folder)
        NoteBookHeadViewUtils.clearIgnoreState(MyApplication.getAppContext(), folder.guid)
    }


    @JvmStatic
    fun setInitialSyncSwitch(guid: String, state: Int) {
        // Any other guid is only logged, with no database access.
        if (guid != "00000000_0000_0000_0000_000000000001" && guid != "00000000_0000_0000_0000_000000000002") {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "create folder not quick or call summary.")
            return
        }
        setFolderSyncSwitch(guid, state)
    }

    fun getLocalRememberSyncFolderState(): String {
        val folders: MutableList<Folder> = ArrayList()
        val folderSyncSwitch = ArrayList<FolderSyncData>()
        folders.addAll(AppDatabase.getInstance().foldersDao().getFoldersByIdList(listOf("00000000_0000_0000_0000_000000000001", "00000000_0000_0000_0000_000000000002")))
        folders.forEach { folder ->
            folderSyncSwitch.add(FolderSyncData(folder.guid, folder.extra.getSyncState()))
        }

        // With both folders found, the result is a JSON array of two FolderSyncData objects; with
        // none, an empty string.
        return if (folderSyncSwitch.isEmpty()) "" else Gson().toJson(folderSyncSwitch)
    }

    fun getRememberSyncFolderStateForBackup(): String {
        val folders: MutableList<Folder> = ArrayList()
        val folderSyncSwitch = ArrayList<FolderSyncData>()
        folders.addAll(
            AppDatabase.getInstance().foldersDao()
                .getFoldersByIdList(listOf("00000000_0000_0000_0000_000000000001", "00000000_0000_0000_0000_000000000002", "00000000_0000_0000_0000_000000000000"))

        )
        // 遍历folders，将对应数据转化到folderSyncSwitch中
        folders.forEach { folder ->
            if (folder.state == 1 || folder.state == 0) {
                // Only folders whose state is 0 or 1 are exported, so a folder in state 2 is left
                // out.
                folderSyncSwitch.add(FolderSyncData(folder.guid, folder.extra.getSyncState()))
            }
        }

        return if (folderSyncSwitch.isEmpty()) "" else Gson().toJson(folderSyncSwitch)
    }

    fun setRememberSyncFolderSyncState(data: List<FolderSyncData>?) {
        // Passes fromCloudMerge as true, so each changed folder gets state 2 unless its state is
        // 0; a null list does nothing.
        data?.forEach { folderSyncData ->
            setFolderSyncSwitch(folderSyncData.folderId, folderSyncData.sync, true)
        }
    }


    /**
     * 覆盖升级时处理旧版本文件夹的同步开关状态：检查当前的同步开关，如果不是打开状态则设置为打开状态
     * 逻辑只会执行一次
     */
    fun setSyncFoldersOpenByGuid() {
        val sh = MyApplication.getAppContext().getSharedPreferences("note_mode", 0)
        val isUpdateOldVersion = sh.getBoolean("update_old_version_sync_status", false)
        // Both paths below that query the database set this flag before returning, so later calls
        // stop here.
        if (isUpdateOldVersion) {
            return
        }

        val folderIds = listOf(
            "00000000_0000_0000_0000_000000000002",
            "00000000_0000_0000_0000_000000000003",
            "00000000_0000_0000_0000_000000000004",
            "00000000_0000_0000_0000_000000000005"
        )

        val folders = AppDatabase.getInstance().foldersDao().getFoldersByIdList(folderIds)
        if (folders.isEmpty()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "folders is null")
            val edit = MyApplication.getAppContext().getSharedPreferences("note_mode", 0).edit()
            edit.putBoolean("update_old_version_sync_status", true)
            edit.commit()
            return
        }

        folders.forEach { folder ->
            val syncState = folder.extra.getSyncState()
            // Only switches that are not already 1 are written.
            if (syncState != 1) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "save folder switch open")
                setFolderSyncSwitch(folder.guid, 1)
            } else {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "current folder is open")
            }
        }
        val edit = MyApplication.getAppContext().getSharedPreferences("note_mode", 0).edit()
        // commit writes the flag synchronously, unlike apply.
        edit.putBoolean("update_old_version_sync_status", true)
        edit.commit()
    }
}
