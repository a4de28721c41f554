/*
 * Writes a JSON description of the source note app and device into the backup directory as a file
 * named data_source_info. createSourceInfo builds a DataSourceInfo and Gson turns it into a
 * string. onBackup saves that string through the plugin's file descriptor. Restore reads nothing
 * back and only logs the flag it receives.
 */
package com.oplus.migrate.backuprestore.plugin.mover

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.nearme.note.util.FileUtil
import com.oplus.backup.sdk.component.plugin.AbstractPlugin
import com.oplus.migrate.backuprestore.plugin.MigrationConstants
import com.oplus.migrate.backuprestore.plugin.NoteBackupPlugin
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import java.io.File

class DataSourceInfoMover(
    context: Context,
    backupFilePath: String,
    plugin: AbstractPlugin
) : Mover(context, backupFilePath, plugin) {

    private val TAG = "DataSourceInfoMover"
    
    @VisibleForTesting
    fun createSourceInfo(): String {
        // The package name and version values are fixed constants, and only the SDK level and the
        // ROM string come from the running device.
        val sourceInfoParam = DataSourceInfo(
            notePkgName = "com.ixlalor.note",
            noteVersionName = "16.5.16",
            noteVersionCode = 164050016,
            androidVersion = Build.VERSION.SDK_INT,
            oplusRomVersion = OplusBuildProxy.getStringOrDefault(""),
        )
        return Gson().toJson(sourceInfoParam)
    }

    override fun onBackup() {
        val name = backupFilePath + File.separator + "data_source_info"
        val sourceInfo = createSourceInfo()
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onBackup sourceInfo=$sourceInfo")
        // Any Throwable from opening the descriptor or writing is caught, so the backup carries
        // on. The failure is logged and fail code 118 is recorded on NoteBackupPlugin.
        try {
            val fd = plugin.getFileDescriptor(name)
            FileUtil.saveToFile(fd, sourceInfo)
        } catch (e: Throwable) {
            NoteLoggers.brLogger.errorWithThrowable(TAG, "onBackup DataSourceInfoMover failed", e)
            with(MigrationConstants) {
                NoteBackupPlugin.setFailCodeAndDescription(118)
            }
        }

    }

    /**
     * Nothing is read back on restore, and the flag is only logged.
     */
    override fun onRestore(isNotBrSdkGenerateBackupData: Boolean) {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onRestore: $isNotBrSdkGenerateBackupData")
    }

}
