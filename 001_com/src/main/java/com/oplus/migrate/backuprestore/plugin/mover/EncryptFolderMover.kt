/*
 * Backs up encrypted folders to a JSON file named encrypt_folder in the backup directory and
 * merges them back into the database on restore. onBackup asks the folders DAO for folders under
 * the encrypted GUID and writes them as a Gson array, or "[]" when none are found. onRestore reads
 * the same file through the plugin's descriptor and parses it into Folder objects with the Gson
 * from getDateGsonBuilder. It then passes a non-empty list to mergeData. Failures on either side
 * are caught and turned into a fail code on the backup or restore plugin, so the rest of the
 * migration continues.
 */
package com.oplus.migrate.backuprestore.plugin.mover

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nearme.note.db.AppDatabase
import com.nearme.note.util.FileUtil
import com.oplus.backup.sdk.component.plugin.AbstractPlugin
import com.oplus.migrate.backuprestore.plugin.MigrationConstants
import com.oplus.migrate.backuprestore.plugin.NoteBackupPlugin
import com.oplus.migrate.backuprestore.plugin.NoteRestorePlugin
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderInfo
import java.io.File
import java.lang.reflect.Type

class EncryptFolderMover(
    context: Context,
    backupFilePath: String,
    plugin: AbstractPlugin,
) : FolderMover(context, backupFilePath, plugin) {

    companion object {
        private const val TAG = "EncryptFolderMover"
    }

    /**
     * Used here only to label log messages.
     */
    override val tag: String = "encryptFolder"

    /**
     * Get the encrypted folder from the database and convert it into json data
     * saved as encrypt_folder in the backup path
     */
    override fun onBackup() {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onBackup folder table")
        val items = AppDatabase.getInstance().foldersDao().findEncryptedFolder(FolderInfo.FOLDER_GUID_ENCRYPTED)
        // Writing "[]" rather than nothing keeps the file valid JSON. Restore then parses it to an
        // empty list and takes the warning branch instead of failing.
        val content = if (items.isNullOrEmpty()) {
            NoteLoggers.brLogger.log(Log.WARN, TAG, "onBackup $tag" + "List.isNullOrEmpty()")
            "[]"
        } else {
            Gson().toJson(items)
        }
        val encryptFolderInfo = backupFilePath + File.separator + "encrypt_folder"
        NoteLoggers.brLogger.log(
            Log.DEBUG,
            TAG,
            "onBackup $tag" + " saveToFile, path = encrypt_folder, contentSize = ${items.size}"
        )
        // Errors from opening the descriptor or saving are caught as Throwable, so the backup
        // continues. The failure is logged with its stack and fail code 120 is set on
        // NoteBackupPlugin.
        try {
            (plugin.getFileDescriptor(encryptFolderInfo)).run {
                FileUtil.saveToFile(this, content)
            }
        } catch (e: Throwable) {
            NoteLoggers.brLogger.errorWithThrowable(TAG, "onBackup EncryptFolderMover saveToFile fail ", e)
            with(MigrationConstants) {
                NoteBackupPlugin.setFailCodeAndDescription(120)
            }
        }
    }

    /**
     * Restore the json data of encrypt_folder in the backup path to the database
     */
    override fun onRestore(isRestoreOldNoteData: Boolean) {
        // When the flag is true the method returns at once and no encrypted folders are restored.
        if (isRestoreOldNoteData) return
        val encryptFolderInfo = backupFilePath + File.separator + "encrypt_folder"
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onRestore $tag list: encrypt_folder")
        try {
            (plugin.getFileDescriptor(encryptFolderInfo)).let {
                val content = FileUtil.getContentFromFile(it)
                // When getContentFromFile returns null, nothing is restored and no fail code is
                // set.
                if (content != null) {
                    // The TypeToken captures List<Folder> so Gson builds Folder elements rather
                    // than generic maps.
                    val type: Type = object : TypeToken<List<Folder>?>() {}.type
                    val gson = getDateGsonBuilder().create()
                    val items = mutableListOf<Folder>().apply {
                        // An empty file leaves the list empty without calling Gson. For example,
                        // "[]" parses to an empty list, adds nothing and reaches the warning
                        // below.
                        if (content.isNotEmpty()) {
                            addAll(gson.fromJson(content, type))
                        }
                    }
                    if (items.isNullOrEmpty()) {
                        NoteLoggers.brLogger.log(Log.WARN, TAG, "onRestore $tag" + "List.isNullOrEmpty()")
                    } else {
                        NoteLoggers.brLogger.log(Log.WARN, TAG, "onRestore $tag" + "List size:" + items.size)
                        mergeData(context, items)
                    }
                }
            }
        } catch (e: Throwable) {
            // Any Throwable, including a JSON parse error, is logged by message only and recorded
            // as fail code 119 on NoteRestorePlugin.
            NoteLoggers.brLogger.error(TAG, "onRestore $tag error :${e.message}")
            with(MigrationConstants) {
                NoteRestorePlugin.setFailCodeAndDescription(119)
            }
        }
    }
}
