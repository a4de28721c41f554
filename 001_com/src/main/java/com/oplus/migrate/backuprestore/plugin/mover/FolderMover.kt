/*
 * Moves user-created note folders between a backup file and the local database during device
 * migration. onBackup serializes the custom folders to JSON in a file named "folder" under
 * backupFilePath. onRestore reads that same file back, parses it with Gson and passes the list to
 * mergeData. mergeData matches each incoming folder to local rows, first by guid and then by name.
 * It then either updates the local row, inserts the incoming folder, or hands the case to one of
 * the handle/handler methods, which write to the database straight away and bypass the batched
 * lists.
 */
package com.oplus.migrate.backuprestore.plugin.mover

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nearme.note.MyApplication
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.FolderUtil
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.util.FileUtil
import com.nearme.note.util.ResourceUtils
import com.oplus.backup.sdk.component.plugin.AbstractPlugin
import com.oplus.cloud.status.Device
import com.oplus.migrate.backuprestore.plugin.MigrationConstants
import com.oplus.migrate.backuprestore.plugin.NoteBackupPlugin
import com.oplus.migrate.backuprestore.plugin.NoteRestorePlugin
import com.oplus.nearx.track.internal.ext.process
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.internal.CoverCatalog
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderInfo
import java.io.File
import java.util.ArrayList
import java.util.Date

/**
 * Takes context, backupFilePath and plugin from its constructor and passes them to Mover. This
 * class reads all three in onBackup, onRestore and the merge helpers, and reaches the folder and
 * rich-note tables through AppDatabase.getInstance().
 */
open class FolderMover(context: Context, backupFilePath: String, plugin: AbstractPlugin) :
    Mover(context, backupFilePath, plugin) {
    private val TAG = "FolderMover"
    /**
     * Used only as text inside log messages. It is open, so a subclass can change the label
     * without touching the logic.
     */
    open val tag: String = "Folder"

    /**
     * Works through remoteFolderList in order, and the outcome for each folder depends on rows
     * already written. A folder that is only queued in localInsertList is not yet visible to
     * getFoldersWithGuidOrName for later folders. Updates and inserts are therefore flushed every
     * 500 items, and whatever remains is flushed after the loop. A folder taken by one of the
     * handler methods is written on the spot, and neither list receives it.
     */
    internal fun mergeData(context: Context, remoteFolderList: List<Folder>) {
        val localInsertList = ArrayList<Folder>()
        val localUpdateList = ArrayList<Folder>()
        remoteFolderList.forEach { remoteFolder ->
            remoteFolder.id = 0
            remoteFolder.state = 0
            // Covers that cannot be resolved locally fall back to a default cover
            val cover = remoteFolder.extra?.getCover()
            if (!TextUtils.isEmpty(cover)) {
                // The cover is checked only when the name is non-empty, and a resource id of 0
                // means no drawable with that name exists in the app. Because extra is optional, a
                // folder without extra keeps its missing cover untouched.
                if (ResourceUtils.getResIdByResName(MyApplication.appContext, cover) == 0) {
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        TAG,
                        "\u5728\u642c\u5bb6\u540e\u53ef\u80fd\u4f1a\u6709\u7b14\u8bb0\u672c\u5c01\u9762\u8d44\u6e90id\u52a0\u8f7d\u4e0d\u5230\u7684\u60c5\u51b5\uff0c\u5747\u8bbe\u7f6e\u4e3a\u9ed8\u8ba4\u5c01\u9762"
                    )
                    remoteFolder.extra?.setCover(
                        "img_cover_default",
                        CoverCatalog.isPresetCover("img_cover_default")
                    )
                } else if (!CoverCatalog.covers.contains(cover)) {
                    // A cover whose resource resolves but is not in CoverCatalog.covers is
                    // replaced with img_cover_11.
                    remoteFolder.extra?.setCover("img_cover_11", CoverCatalog.isPresetCover("img_cover_11"))
                }
            }
            // The query returns local rows whose guid or name equals the remote one, so a single
            // list holds both kinds of candidate. The !! asserts that the DAO returns a list
            // rather than null.
            val localFolders =
                AppDatabase.getInstance().foldersDao().getFoldersWithGuidOrName(remoteFolder.guid, remoteFolder.name)!!
            // A guid match takes priority over a name match. If the same query returns one row
            // matching by guid and another matching by name, the guid row is updated and the name
            // row is left alone.
            val localFolderSameGuid = findLocalFolderWithSameGuid(localFolders, remoteFolder.guid)
            if (localFolderSameGuid != null) {
                localFolderSameGuid.name = remoteFolder.name
                localFolderSameGuid.modifyDevice = remoteFolder.modifyDevice
                localFolderSameGuid.extra = remoteFolder.extra
                localFolderSameGuid.state = 1
                localFolderSameGuid.createTime = remoteFolder.createTime
                localFolderSameGuid.modifyTime = remoteFolder.modifyTime
                // The local encrypted value is overwritten only when the local encryptedPre and
                // encrypted are equal. When they differ, the local encrypted value is kept. Unlike
                // the name-match path, this branch copies createTime and modifyTime even when they
                // are null.
                if (localFolderSameGuid.encryptedPre == localFolderSameGuid.encrypted) {
                    localFolderSameGuid.encrypted = remoteFolder.encrypted
                }
                localUpdateList.add(localFolderSameGuid)
            } else {
                // Only the first local row with an equal name is used. The lookup uses
                // TextUtils.equals, so the remote and local names are identical whenever the
                // handlers below run.
                var localFolder = findLocalFolderWithSameName(localFolders, remoteFolder.name)
                if (localFolder != null) {
                    // The handlers are tried in this order, and the first one that returns true
                    // consumes the remote folder. return@forEach then moves straight on to the
                    // next remote folder, so that folder never reaches the update list or the guid
                    // rewrite at 110.
                    if (handleFolderCaseEncrypted(context, remoteFolder, localFolder)) {
                        return@forEach
                    }
                    if (handleFolderQuick(context, remoteFolder, localFolder)) {
                        return@forEach
                    }
                    if (handlerFolderCaseCallSummary(context, remoteFolder, localFolder)) {
                        return@forEach
                    }
                    if (handlerFolderCaseArticleSummary(context, remoteFolder, localFolder)) {
                        return@forEach
                    }
                    if (handlerFolderCaseAudioSummary(context, remoteFolder, localFolder)) {
                        return@forEach
                    }
                    NoteLoggers.brLogger.log(
                        Log.DEBUG,
                        TAG,
                        "mergeData(), remoteFolder: $remoteFolder, localFolder: $localFolder"
                    )
                    // In this plain name match the local row keeps its own guid and name. Only the
                    // device, the non-null times, the state, extra and possibly encrypted are
                    // taken from the remote folder.
                    localFolder.modifyDevice = remoteFolder.modifyDevice
                    remoteFolder.createTime?.let {
                        localFolder.createTime = remoteFolder.createTime
                    }
                    remoteFolder.modifyTime?.let {
                        localFolder.modifyTime = remoteFolder.modifyTime
                    }
                    localFolder.state = 1
                    localFolder.extra = remoteFolder.extra
                    if (localFolder.encryptedPre == localFolder.encrypted) {
                        localFolder.encrypted = remoteFolder.encrypted
                    }
                    localUpdateList.add(localFolder)
                    // The local row keeps its own guid, so notes that point at the remote guid are
                    // moved onto it. For example, notes filed under remote guid R end up under
                    // local guid L, and the two folders merge into one.
                    updateFolderGuidForRichNote(remoteFolder.guid, localFolder.guid)
                } else {
                    // No local row shares the guid or the name, so the remote folder is inserted
                    // as it stands, with id and state already reset to 0.
                    localInsertList.add(remoteFolder)
                }
            }
            // At most one folder is added per iteration, so this flush runs exactly when the list
            // reaches 500. Inside the loop each folder goes through
            // FolderUtil.insertFolderRecovery, while the remainder after the loop goes through
            // insertAll.
            if (localInsertList.size >= 500) {
                localInsertList.forEach {
                    FolderUtil.insertFolderRecovery(it)
                }
                localInsertList.clear()
            }
            // Update batches are flushed at 500 in the same way, always through updateFolders.
            if (localUpdateList.size >= 500) {
                AppDatabase.getInstance().foldersDao().updateFolders(localUpdateList)
                localUpdateList.clear()
            }
        }
        // This is reached even when every folder was handled directly or the batches emptied on a
        // boundary. The size checks skip the DAO call when there is nothing left to write.
        if (localInsertList.size > 0) {
            AppDatabase.getInstance().foldersDao().insertAll(localInsertList)
        }
        if (localUpdateList.size > 0) {
            AppDatabase.getInstance().foldersDao().updateFolders(localUpdateList)
        }
    }

    /**
     * Returns the first row whose guid equals the argument, or null if none does. TextUtils.equals
     * treats two nulls as equal.
     */
    private fun findLocalFolderWithSameGuid(
        localFolders: List<Folder>,
        guid: String
    ): Folder? {
        localFolders.forEach { localFolder ->
            if (TextUtils.equals(localFolder.guid, guid)) {
                return localFolder
            }
        }
        return null
    }

    /**
     * Works like the guid lookup but compares names, and returns the first match in list order.
     */
    private fun findLocalFolderWithSameName(
        localFolders: List<Folder>,
        name: String
    ): Folder? {
        localFolders.forEach { localFolder ->
            if (TextUtils.equals(localFolder.name, name)) {
                return localFolder
            }
        }
        return null
    }

    /**
     * Writes only the folders that findCustomFolder returns. The result is a JSON array, or the
     * literal "[]" when there are none, so onRestore always finds a parsable file after a
     * successful backup.
     */
    override fun onBackup() {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onBackup folder table")
        //custom folder
        val list = AppDatabase.getInstance().foldersDao().findCustomFolder()
        val content = if (list.isNullOrEmpty()) {
            NoteLoggers.brLogger.log(
                Log.WARN,
                TAG,
                "onBackup $tag" + "List.isNullOrEmpty()"
            )
            "[]"
        } else {
            Gson().toJson(list)
        }
        // Uses the same relative name "folder" that onRestore reads. The two must stay in step, or
        // restore will find no content.
        val path =
            backupFilePath + File.separator + "folder"
        NoteLoggers.brLogger.log(
            Log.DEBUG,
            TAG,
            "onBackup saveToFile, path = folder, content = ${list.size}"
        )
        // The plugin supplies the file descriptor for the path. A false result from saveToFile
        // only records failure code 108 on NoteBackupPlugin and throws nothing.
        val saveRst = FileUtil.saveToFile(plugin.getFileDescriptor(path), content)
        if (!saveRst) {
            NoteLoggers.brLogger.error(TAG, "onBackup FoldrMover saveToFile fail")
            MigrationConstants.setFailCodeAndDescription(
                NoteBackupPlugin.Companion,
                108
            )
        }
    }

    /**
     * When isRestoreOldNoteData is true, the method returns before touching the file or the
     * database, so nothing is merged.
     */
    override fun onRestore(isRestoreOldNoteData: Boolean) {
        if (isRestoreOldNoteData) {
            // 旧备份直接忽略
            return
        }
        val path =
            backupFilePath + File.separator + "folder"
        NoteLoggers.brLogger.log(
            Log.DEBUG,
            TAG,
            "onRestore $tag list: ${process(path)}"
        )
        try {
            // Failure codes are recorded on NoteRestorePlugin. 107 means no content was returned,
            // 106 means the JSON could not be parsed, and 109 covers any other throwable raised
            // while reading or merging, including one thrown from mergeData.
            val getContent = FileUtil.getContentFromFile(plugin.getFileDescriptor(path))
            if (getContent != null) {
                // The TypeToken keeps the generic List<Folder> type at runtime, so Gson builds
                // Folder objects rather than maps.
                val collectionType = object : TypeToken<List<Folder>>() {}.type
                var list: List<Folder>? = null
                try {
                    // A parse error is caught here, so list stays null. The method then records
                    // 106, logs the empty-list warning below and merges nothing.
                    list = getDateGsonBuilder().create().fromJson(getContent, collectionType)
                } catch (e: Throwable) {
                    NoteLoggers.brLogger.debugWithThrowable(
                        TAG,
                        "onRestore $tag" + "List error",
                        e
                    )
                    MigrationConstants.setFailCodeAndDescription(
                        NoteRestorePlugin.Companion,
                        106
                    )
                }

                // An empty "[]" file and a failed parse both land here and leave the database
                // untouched. Only the failed parse also sets a failure code.
                if (list.isNullOrEmpty()) {
                    NoteLoggers.brLogger.log(
                        Log.WARN,
                        TAG,
                        "onRestore $tag" + "List.isNullOrEmpty()"
                    )
                } else {
                    NoteLoggers.brLogger.log(
                        Log.WARN,
                        TAG,
                        "onRestore $tag" + "List size:" + list.size
                    )
                    // After the isNullOrEmpty check list is known to be non-empty, so the elvis
                    // fallback only satisfies the nullable type.
                    mergeData(context, list ?: emptyList())
                }
            } else {
                NoteLoggers.brLogger.log(
                    Log.WARN,
                    TAG,
                    "onRestore FloderMover getContentFromFile is null"
                )
                MigrationConstants.setFailCodeAndDescription(
                    NoteRestorePlugin.Companion,
                    107
                )
            }
        } catch (throwable: Throwable) {
            NoteLoggers.brLogger.error(
                TAG,
                "onRestore $tag error :${throwable.message}}"
            )
            MigrationConstants.setFailCodeAndDescription(
                NoteRestorePlugin.Companion,
                109
            )
        }
    }

    /**
     * Applies only when the local folder with the same name has guid
     * FolderInfo.FOLDER_GUID_ENCRYPTED. The local folder is left as it is, and the remote folder
     * is inserted beside it under a numbered name. It returns true when it has inserted a folder
     * and false when the case does not apply.
     */
    private fun handleFolderCaseEncrypted(
        context: Context,
        remoteFolder: Folder,
        localFolder: Folder
    ): Boolean {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG,
            "handleFolderCaseEncrypted(), cloudFolder: $remoteFolder, localFolder: $localFolder"
        )
        if (FolderInfo.FOLDER_GUID_ENCRYPTED == localFolder.guid) {
            val localFolders = FolderUtil.getInstance().queryAllFoldersSync(false)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG,
                "handleFolderCaseEncrypted(), localFolders: $localFolders"
            )
            var newFolderNameNum = 0
            val localFolderSameName = ArrayList<String>()
            // Collects every local folder name that contains the local name and is longer than it.
            // Because contains is used, the extra text may appear anywhere, not only at the end.
            localFolders.forEach { folderInfo ->
                if (folderInfo.name.contains(localFolder.name) &&
                    folderInfo.name.length > localFolder.name.length
                ) {
                    localFolderSameName.add(folderInfo.name)
                }
            }
            // Takes the characters after the first name-length characters as the numeric suffix.
            // toIntOrNull turns any non-numeric suffix into 0, so those names do not raise the
            // maximum. For example, with local name "A" and existing names "A", "A1", "A3" and
            // "AB", the maximum is 3.
            localFolderSameName.forEach { localFolderName ->
                val numStr = localFolderName.substring(localFolder.name.length)
                newFolderNameNum = newFolderNameNum.coerceAtLeast(numStr.toIntOrNull() ?: 0)
            }
            // The number is one above the largest suffix found. Continuing the example, the new
            // folder is named "A4", and with no numbered names it would be "A1".
            val newFolderName = remoteFolder.name + (newFolderNameNum + 1)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "handleFolderCaseEncrypted(), newFolderName: ${process(newFolderName)}"
            )
            // The remote folder keeps its guid but gets the new name and the current device's
            // IMEI. Its createTime becomes milliseconds, or 0 when it is null. Its state is the 0
            // set at the top of mergeData, and no cover is passed.
            FolderUtil.insertFolderNameSync(
                context,
                newFolderName,
                remoteFolder.guid,
                Device.getDeviceIMEI(context),
                remoteFolder.createTime?.time ?: 0L,
                remoteFolder.state,
                remoteFolder.encrypted,
                null
            )
            return true
        }
        return false
    }

    /**
     * Has the same shape as the encrypted case, but applies when the local same-name folder has
     * the fixed guid compared below. The remote folder is inserted under the numbered name and
     * keeps its cover.
     */
    private fun handleFolderQuick(
        context: Context,
        remoteFolder: Folder,
        localFolder: Folder
    ): Boolean {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG,
            "handleFolderQuick(), cloudFolder: $remoteFolder, localFolder: $localFolder"
        )
        // The guid literal is compared with the local folder only. A remote folder that carries
        // this guid and is matched by name alone falls through to the later handlers or to the
        // plain merge.
        if ("00000000_0000_0000_0000_000000000001" == localFolder.guid) {
            val localFolders = FolderUtil.getInstance().queryAllFoldersSync(false)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG,
                "handleFolderQuick(), localFolders: $localFolders"
            )
            var newFolderNameNum = 0
            val localFolderSameName = ArrayList<String>()
            localFolders.forEach { folderInfo ->
                if (folderInfo.name.contains(localFolder.name) &&
                    folderInfo.name.length > localFolder.name.length
                ) {
                    localFolderSameName.add(folderInfo.name)
                }
            }
            localFolderSameName.forEach { localFolderName ->
                val numStr = localFolderName.substring(localFolder.name.length)
                // Unlike the encrypted case, every collected suffix here goes through toInt, so
                // the numbering assumes the extra text after the name is a number.
                newFolderNameNum = newFolderNameNum.coerceAtLeast(numStr.toInt())
            }
            val newFolderName = remoteFolder.name + (newFolderNameNum + 1)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "handleFolderQuick(), newFolderName: ${process(newFolderName)}"
            )
            // The remote cover is passed through, after mergeData may already have replaced it
            // with a default or img_cover_11.
            FolderUtil.insertFolderNameSync(
                context,
                newFolderName,
                remoteFolder.guid,
                Device.getDeviceIMEI(context),
                remoteFolder.createTime?.time ?: 0L,
                remoteFolder.state,
                remoteFolder.encrypted,
                remoteFolder.extra?.getCover()
            )
            return true
        }
        return false
    }

    /**
     * Handles two cases for one fixed guid. If the local same-name folder has that guid, the
     * remote folder is inserted under a numbered name without a cover. If the remote folder has
     * it, the local folder is renamed instead, and the remote folder is inserted under its
     * original name with its cover.
     */
    private fun handlerFolderCaseCallSummary(
        context: Context,
        remoteFolder: Folder,
        localFolder: Folder
    ): Boolean {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "handlerFolderCaseCallSummary(), cloudFolder: $remoteFolder, localFolder: $localFolder"
        )
        // The local-guid check runs first, so when both folders carry this guid the remote folder
        // is renamed and the local one is left as it is.
        if ("00000000_0000_0000_0000_000000000002" == localFolder.guid) {
            val localFolders = FolderUtil.getInstance().queryAllFoldersSync(false)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG,
                "handlerFolderCaseCallSummary(), localFolders: $localFolders"
            )
            var newFolderNameNum = 0
            val localFolderSameName = ArrayList<String>()
            localFolders.forEach { folderInfo ->
                if (folderInfo.name.contains(localFolder.name) &&
                    folderInfo.name.length > localFolder.name.length
                ) {
                    localFolderSameName.add(folderInfo.name)
                }
            }
            localFolderSameName.forEach { localFolderName ->
                val numStr = localFolderName.substring(localFolder.name.length)
                newFolderNameNum = newFolderNameNum.coerceAtLeast(numStr.toInt())
            }
            val newFolderName = remoteFolder.name + (newFolderNameNum + 1)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "handlerFolderCaseCallSummary(), newFolderName: ${process(newFolderName)}"
            )
            FolderUtil.insertFolderNameSync(
                context,
                newFolderName,
                remoteFolder.guid,
                Device.getDeviceIMEI(context),
                remoteFolder.createTime?.time ?: 0L,
                remoteFolder.state,
                remoteFolder.encrypted,
                null
            )
            return true
        }
        // Reached only when the local guid differs. The numbering is computed from the local name,
        // which equals the remote name, so the renamed local folder gets, for example, "A2" when
        // "A1" already exists.
        if ("00000000_0000_0000_0000_000000000002" == remoteFolder.guid) {
            val localFolders = FolderUtil.getInstance().queryAllFoldersSync(false)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG,
                "handlerFolderCaseCallSummary2, localFolders: $localFolders"
            )
            var newFolderNameNum = 0
            val localFolderSameName = ArrayList<String>()
            localFolders.forEach { folderInfo ->
                if (folderInfo.name.contains(localFolder.name) &&
                    folderInfo.name.length > localFolder.name.length
                ) {
                    localFolderSameName.add(folderInfo.name)
                }
            }
            localFolderSameName.forEach { localFolderName ->
                val numStr = localFolderName.substring(localFolder.name.length)
                newFolderNameNum = newFolderNameNum.coerceAtLeast(numStr.toInt())
            }
            val newFolderName = remoteFolder.name + (newFolderNameNum + 1)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "handlerFolderCaseCallSummary2, newFolderName: ${process(newFolderName)}"
            )
            // 更新本地的name
            localFolder.name = newFolderName
            // Gives the renamed local row a fresh modifyTime. It is written through updateFolder
            // before the insert, so the local row already holds the numbered name when the remote
            // folder arrives with the original name.
            localFolder.modifyTime = Date(System.currentTimeMillis())
            AppDatabase.getInstance().foldersDao().updateFolder(localFolder)
            // The insert uses remoteFolder.name rather than newFolderName, which is the reverse of
            // the local-guid branch above.
            FolderUtil.insertFolderNameSync(
                context,
                remoteFolder.name,
                remoteFolder.guid,
                Device.getDeviceIMEI(context),
                remoteFolder.createTime?.time ?: 0L,
                remoteFolder.state,
                remoteFolder.encrypted,
                remoteFolder.extra?.getCover()
            )
            return true
        }
        return false
    }

    /**
     * Follows the same two-branch pattern as handlerFolderCaseCallSummary, using its own fixed
     * guid. The local-guid branch renames the incoming folder, and the remote-guid branch renames
     * the existing local folder.
     */
    private fun handlerFolderCaseArticleSummary(
        context: Context,
        remoteFolder: Folder,
        localFolder: Folder
    ): Boolean {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "handlerFolderCaseArticleSummary(), cloudFolder: $remoteFolder, localFolder: $localFolder"
        )
        if ("00000000_0000_0000_0000_000000000003" == localFolder.guid) {
            val localFolders = FolderUtil.getInstance().queryAllFoldersSync(false)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG,
                "handlerFolderCaseArticleSummary(), localFolders: $localFolders"
            )
            var newFolderNameNum = 0
            val localFolderSameName = ArrayList<String>()
            localFolders.forEach { folderInfo ->
                if (folderInfo.name.contains(localFolder.name) &&
                    folderInfo.name.length > localFolder.name.length
                ) {
                    localFolderSameName.add(folderInfo.name)
                }
            }
            localFolderSameName.forEach { localFolderName ->
                val numStr = localFolderName.substring(localFolder.name.length)
                newFolderNameNum = newFolderNameNum.coerceAtLeast(numStr.toInt())
            }
            val newFolderName = remoteFolder.name + (newFolderNameNum + 1)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "handlerFolderCaseArticleSummary(), newFolderName: ${process(newFolderName)}"
            )
            FolderUtil.insertFolderNameSync(
                context,
                newFolderName,
                remoteFolder.guid,
                Device.getDeviceIMEI(context),
                remoteFolder.createTime?.time ?: 0L,
                remoteFolder.state,
                remoteFolder.encrypted,
                null
            )
            return true
        }
        // Here the remote folder owns the guid. The existing local folder is given the numbered
        // name and persisted first, and the remote folder is then inserted under the original name
        // with its cover.
        if ("00000000_0000_0000_0000_000000000003" == remoteFolder.guid) {
            val localFolders = FolderUtil.getInstance().queryAllFoldersSync(false)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG,
                "handlerFolderCaseArticleSummary2, localFolders: $localFolders"
            )
            var newFolderNameNum = 0
            val localFolderSameName = ArrayList<String>()
            localFolders.forEach { folderInfo ->
                if (folderInfo.name.contains(localFolder.name) &&
                    folderInfo.name.length > localFolder.name.length
                ) {
                    localFolderSameName.add(folderInfo.name)
                }
            }
            localFolderSameName.forEach { localFolderName ->
                val numStr = localFolderName.substring(localFolder.name.length)
                newFolderNameNum = newFolderNameNum.coerceAtLeast(numStr.toInt())
            }
            val newFolderName = remoteFolder.name + (newFolderNameNum + 1)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "handlerFolderCaseArticleSummary2, newFolderName: ${process(newFolderName)}"
            )
            // 更新本地的name
            localFolder.name = newFolderName
            localFolder.modifyTime = Date(System.currentTimeMillis())
            AppDatabase.getInstance().foldersDao().updateFolder(localFolder)
            FolderUtil.insertFolderNameSync(
                context,
                remoteFolder.name,
                remoteFolder.guid,
                Device.getDeviceIMEI(context),
                remoteFolder.createTime?.time ?: 0L,
                remoteFolder.state,
                remoteFolder.encrypted,
                remoteFolder.extra?.getCover()
            )
            return true
        }
        return false
    }

    /**
     * This is the last handler in the chain and follows the same two-branch pattern with its own
     * fixed guid. If it also returns false, mergeData performs the plain name merge.
     */
    private fun handlerFolderCaseAudioSummary(
        context: Context,
        remoteFolder: Folder,
        localFolder: Folder
    ): Boolean {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "handlerFolderCaseAudioSummary(), cloudFolder: $remoteFolder, localFolder: $localFolder"
        )
        if ("00000000_0000_0000_0000_000000000004" == localFolder.guid) {
            val localFolders = FolderUtil.getInstance().queryAllFoldersSync(false)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG,
                "handlerFolderCaseAudioSummary(), localFolders: $localFolders"
            )
            var newFolderNameNum = 0
            val localFolderSameName = ArrayList<String>()
            localFolders.forEach { folderInfo ->
                if (folderInfo.name.contains(localFolder.name) &&
                    folderInfo.name.length > localFolder.name.length
                ) {
                    localFolderSameName.add(folderInfo.name)
                }
            }
            localFolderSameName.forEach { localFolderName ->
                val numStr = localFolderName.substring(localFolder.name.length)
                newFolderNameNum = newFolderNameNum.coerceAtLeast(numStr.toInt())
            }
            val newFolderName = remoteFolder.name + (newFolderNameNum + 1)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "handlerFolderCaseAudioSummary(), newFolderName: ${process(newFolderName)}"
            )
            FolderUtil.insertFolderNameSync(
                context,
                newFolderName,
                remoteFolder.guid,
                Device.getDeviceIMEI(context),
                remoteFolder.createTime?.time ?: 0L,
                remoteFolder.state,
                remoteFolder.encrypted,
                null
            )
            return true
        }
        // Handles the case where the remote folder owns the guid, as in the other summary
        // handlers. The local row is renamed, timestamped and updated before the remote folder is
        // inserted.
        if ("00000000_0000_0000_0000_000000000004" == remoteFolder.guid) {
            val localFolders = FolderUtil.getInstance().queryAllFoldersSync(false)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG,
                "handlerFolderCaseAudioSummary2, localFolders: $localFolders"
            )
            var newFolderNameNum = 0
            val localFolderSameName = ArrayList<String>()
            localFolders.forEach { folderInfo ->
                if (folderInfo.name.contains(localFolder.name) &&
                    folderInfo.name.length > localFolder.name.length
                ) {
                    localFolderSameName.add(folderInfo.name)
                }
            }
            localFolderSameName.forEach { localFolderName ->
                val numStr = localFolderName.substring(localFolder.name.length)
                newFolderNameNum = newFolderNameNum.coerceAtLeast(numStr.toInt())
            }
            val newFolderName = remoteFolder.name + (newFolderNameNum + 1)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "handlerFolderCaseAudioSummary2, newFolderName: ${process(newFolderName)}"
            )
            // 更新本地的name
            localFolder.name = newFolderName
            localFolder.modifyTime = Date(System.currentTimeMillis())
            AppDatabase.getInstance().foldersDao().updateFolder(localFolder)
            FolderUtil.insertFolderNameSync(
                context,
                remoteFolder.name,
                remoteFolder.guid,
                Device.getDeviceIMEI(context),
                remoteFolder.createTime?.time ?: 0L,
                remoteFolder.state,
                remoteFolder.encrypted,
                remoteFolder.extra?.getCover()
            )
            return true
        }
        return false
    }

    /**
     * Moves every rich note filed under oldFolderGuid to newFolderGuid. Each note is stamped with
     * state 2 and the current time before the whole list goes to RichNoteRepository.updateNotes.
     * If no notes match, it is called with an empty list.
     */
    @VisibleForTesting
    fun updateFolderGuidForRichNote(oldFolderGuid: String, newFolderGuid: String) {
        try {
            // The lookup takes a list of guids, and it is given only the one old guid.
            val list = AppDatabase.getInstance().richNoteDao().findByFolderGuids(
                listOf(oldFolderGuid)
            )
            list.forEach { richNote ->
                richNote.folderGuid = newFolderGuid
                // Sets the same state value and update time on every moved note, so they are all
                // written back together in the single updateNotes call.
                richNote.state = 2
                richNote.updateTime = System.currentTimeMillis()
            }
            RichNoteRepository.updateNotes(list, false)
        } catch (e: Exception) {
            // Any exception is logged and swallowed. A failed note move therefore does not stop
            // mergeData, and the folder update queued before the call still goes ahead.
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "updateFolderGuidForRichNote error.", e)
        }
    }
}
