/*
 * Copies the app's private files directory into one zip inside the backup folder and unpacks it
 * again on restore, as one step run by the migration manager. Both directions reach the archive
 * through the plugin's file descriptor for the same relative path, so the backup and restore paths
 * must stay in sync. Failures are not thrown onward: they are logged, and a fail code is recorded
 * against the backup or restore plugin through MigrationConstants.
 */
package com.oplus.migrate.backuprestore.plugin.mover

import android.content.Context
import android.util.Log
import com.nearme.note.util.FileUtil
import com.nearme.note.util.NoteSearchManagerWrapper
import com.oplus.backup.sdk.component.plugin.AbstractPlugin
import com.oplus.migrate.backuprestore.plugin.MigrationConstants
import com.oplus.migrate.backuprestore.plugin.NoteBackupPlugin
import com.oplus.migrate.backuprestore.plugin.NoteRestorePlugin
import com.oplus.note.logger.NoteLoggers
import java.io.File

class FileMover(context: Context, backupFilePath: String, plugin: AbstractPlugin)
    : Mover(context, backupFilePath, plugin){
    private val TAG = "FileMover"
    /**
     * Zips everything under filesDir into files/file_backup.zip. A false result and an exception
     * both record code 102 for the backup plugin, and the method then returns normally so the
     * manager moves on to the next step.
     */
    override fun onBackup(){
        val dataFilesPath = context.filesDir.absolutePath
        val targetFilePath = backupFilePath + File.separator + "files/file_backup.zip"
        NoteLoggers.notesMigrationLogger.log(Log.DEBUG, TAG,"onBackup data/files to files/file_backup.zip")
        try {
            val zipFiles = FileUtil.zipFilesAtPath(
                dataFilesPath,
                plugin.getFileDescriptor(targetFilePath),
                true,
            )
            if(!zipFiles){
                NoteLoggers.notesMigrationLogger.log(Log.DEBUG, TAG,"onBackup zip file failed")
                MigrationConstants.setFailCodeAndDescription(NoteBackupPlugin, 102)
            }
        } catch (e: Exception) {
            NoteLoggers.notesMigrationLogger.log(Log.WARN, "onBackup zip file failed.", e.message)
            MigrationConstants.setFailCodeAndDescription(NoteBackupPlugin, 102)
        }
    }

    override fun onRestore(isRestoreOldNoteData: Boolean) {
        // When the flag is set, the method returns at once, so nothing is unpacked and no search
        // refresh is sent.
        if(isRestoreOldNoteData){
            return
        }
        val sourceFilePath = backupFilePath + File.separator + "files/file_backup.zip"
        // Extraction goes into the parent of filesDir, not filesDir itself, so the entry paths
        // stored inside the archive decide where the files land.
        val targetFiledPath = context.filesDir.parent
        NoteLoggers.notesMigrationLogger.log(Log.DEBUG, TAG,"onRestore Files unzip: from files/file_backup.zip to filesDir.parent")
        try {
            val unzipFileToPath = FileUtil.unzipFileToPath(
                plugin.getFileDescriptor(sourceFilePath),
                targetFiledPath
            )
            // A false result records 101 while an exception records 100, so the two failure cases
            // stay distinguishable.
            if(!unzipFileToPath){
                NoteLoggers.notesMigrationLogger.log(Log.DEBUG, TAG,"onRestore FileMover fail:unzip file fail")
                MigrationConstants.setFailCodeAndDescription(NoteRestorePlugin, 101)
            }
        } catch (e: Exception) {
            NoteLoggers.notesMigrationLogger.log(Log.WARN, "Fileutil unzip file failed.", e.message)
            MigrationConstants.setFailCodeAndDescription(NoteRestorePlugin, 100)
        }
        // Runs after success and after either failure, so the search wrapper is notified whenever
        // the unzip was attempted.
        NoteSearchManagerWrapper.notifyDataChange()
    }
}
