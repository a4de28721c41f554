/*
 * Runs a notes restore through the host engine's lifecycle. onCreate marks the plugin running and
 * builds a MoveManager over "<restoreRootPath>/Note". onPrepare asks Checker whether the folder
 * holds data not produced by this SDK and, if so, has Checker prepare it. onRestore passes that
 * answer to MoveManager.onRestore, and onDestroy builds the result bundle. onCreate resets only
 * isRunning and isSuccess, so resultCode and resultDescription keep earlier values until something
 * overwrites them.
 */
package com.oplus.migrate.backuprestore.plugin

import android.content.Context
import android.os.Bundle
import android.util.Log

import androidx.annotation.VisibleForTesting

import com.oplus.backup.sdk.common.host.BREngineConfig
import com.oplus.backup.sdk.component.BRPluginHandler
import com.oplus.backup.sdk.component.plugin.RestorePlugin
import com.oplus.backup.sdk.host.listener.ProgressHelper
import com.oplus.migrate.backuprestore.plugin.mover.Checker
import com.oplus.migrate.backuprestore.plugin.mover.MoveManager
import com.oplus.note.logger.NoteLoggers

import java.io.File
import java.io.IOException

class NoteRestorePlugin : RestorePlugin() {

    private var moveManager: MoveManager? = null

    /**
     * Set in onCreate; reading it in onPrepare before then throws
     * UninitializedPropertyAccessException. It is public so tests can set it directly.
     */
    @VisibleForTesting
    lateinit var backupPath: String

    private var isCancel = false

    /**
     * Computed in onPrepare and read in onRestore; if onPrepare is skipped, onRestore receives the
     * default false.
     */
    private var isNotBrSdkGenerateBackupData = false

    companion object {
        private const val TAG = "NoteRestorePlugin"

        /**
         * 插件正在运行时为 true.
         */
        var isRunning = false

        var resultCode = 0
        var isSuccess = true
        var resultDescription = ""

        fun setFailCodeAndDescription(code: Int) = MigrationConstants.setFailCodeAndDescription(this, code)
    }

    /**
     * Returning null means no preview data is supplied for restore.
     */
    override fun onPreview(bundle: Bundle): Bundle? {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onPreview")
        return null
    }

    override fun onCreate(context: Context, brPluginHandler: BRPluginHandler, config: BREngineConfig) {
        super.onCreate(context, brPluginHandler, config)
        isRunning = true
        isSuccess = true

        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onCreate:$config, ${Thread.currentThread().name}")

        backupPath = config.restoreRootPath + File.separator + "Note"
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "backupPath:$backupPath")

        moveManager = MoveManager(context, backupPath, this)
    }

    @Throws(IOException::class)
    override fun onPrepare(bundle: Bundle): Bundle {
        val bundle = Bundle()
        val backupFolder = File(backupPath)
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "backupFolder:$backupFolder")
        // Runs before the max count is read, so any old-data preparation by Checker finishes
        // before moverCount is taken.
        isNotBrSdkGenerateBackupData = Checker.isNotBrSdkGenerateBackupData(this, backupPath)
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "isNotBrSdkGenerateBackupData:$isNotBrSdkGenerateBackupData")
        if (isNotBrSdkGenerateBackupData) {
            Checker.prepareOldData(context, this, backupFolder)
        }
        // Writes the raw "max_count" key directly, while onDestroy goes through
        // ProgressHelper.putMaxCount for the same count.
        bundle.putInt("max_count", moveManager!!.moverCount)
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onPrepare:$bundle, ${Thread.currentThread().name}")
        return bundle
    }

    override fun onRestore(bundle: Bundle) {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onRestore, ${Thread.currentThread().name}")
        // Any Throwable from the manager is caught and recorded as failure code -1;
        // resultDescription is not set here.
        try {
            moveManager?.onRestore(isNotBrSdkGenerateBackupData)
        } catch (th: Throwable) {
            NoteLoggers.brLogger.error(TAG, "onRestore error:${th.message}")
            isSuccess = false
            resultCode = -1
        }
    }

    override fun onDestroy(bundle: Bundle): Bundle? {
        val resultBundle = Bundle()
        // Same mapping as the backup plugin: 3 when cancelled, 1 on success, and 2 on failure with
        // the reason and description attached.
        if (isCancel) {
            ProgressHelper.putBRResult(resultBundle, 3)
        } else {
            if (isSuccess) {
                ProgressHelper.putBRResult(resultBundle, 1)
            } else {
                resultBundle.putInt("fail_reason", resultCode)
                resultBundle.putString(
                    "fail_description",
                    resultDescription,
                )
                ProgressHelper.putBRResult(resultBundle, 2)
            }
        }
        ProgressHelper.putCompletedCount(resultBundle, moveManager!!.completeCount)
        ProgressHelper.putMaxCount(resultBundle, moveManager!!.moverCount)

        NoteLoggers.brLogger.log(
            Log.DEBUG,
            TAG,
            "onDestroy resultBundle = $resultBundle, ${Thread.currentThread().name}"
        )
        // Cleared only after the bundle is built; a throw from the !! above leaves it true.
        isRunning = false
        return resultBundle
    }

    override fun onPause(bundle: Bundle) {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onPause, ${Thread.currentThread().name}")
    }

    override fun onContinue(bundle: Bundle) {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onContinue, ${Thread.currentThread().name}")
        isCancel = false
    }

    override fun onCancel(bundle: Bundle) {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onCancel, ${Thread.currentThread().name}")
        // Flagging before forwarding the cancel means onDestroy reports the cancel case even if
        // the manager fails during onCancel.
        isCancel = true
        moveManager?.onCancel()
    }
}
