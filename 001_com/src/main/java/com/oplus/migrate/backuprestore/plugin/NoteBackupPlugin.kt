/*
 * Runs a notes backup through the host engine's lifecycle. onCreate resets the companion's shared
 * result state and builds a MoveManager rooted at "<backupRootPath>/Note". onPreview and onPrepare
 * report that manager's moverCount, onPreview also reports an estimated data size, and onBackup
 * hands the work to the manager. onDestroy turns the cancel flag and the companion's isSuccess,
 * resultCode and resultDescription into a result bundle. onCreate must run first, since onPreview,
 * onPrepare and onDestroy dereference moveManager with !!.
 */
package com.oplus.migrate.backuprestore.plugin

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.oplus.backup.sdk.common.host.BREngineConfig
import com.oplus.backup.sdk.component.BRPluginHandler
import com.oplus.backup.sdk.component.plugin.BackupPlugin
import com.oplus.backup.sdk.host.listener.ProgressHelper
import com.oplus.migrate.backuprestore.plugin.mover.MoveManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintAttachment

import java.io.File

class NoteBackupPlugin : BackupPlugin() {

    /**
     * Null until onCreate; the !! in onPreview, onPrepare and onDestroy throws
     * NullPointerException if they are called before it.
     */
    private var moveManager: MoveManager? = null

    private lateinit var backupPath: String

    /**
     * Set by onCancel and cleared by onContinue; onDestroy checks it before isSuccess, so a cancel
     * outranks any recorded failure.
     */
    private var isCancel = false


    companion object {
        private const val TAG = "NoteBackupPlugin"
        /**
         * True from onCreate until onDestroy finishes; if onDestroy throws before its last steps,
         * it stays true.
         */
        var isRunning = false

        /**
         * These live in the companion, so they are shared by every instance and keep one run's
         * failure until the next onCreate resets them.
         */
        var resultCode = 0
        var isSuccess = true
        var resultDescription = ""

        fun setFailCodeAndDescription(code: Int) = MigrationConstants.setFailCodeAndDescription(this, code)
    }

    override fun onPreview(bundle: Bundle): Bundle {
        val previewBundle = Bundle()
        ProgressHelper.putMaxCount(previewBundle, moveManager!!.moverCount)
        ProgressHelper.putPreviewDataSize(previewBundle, computeBackupSize())
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onPreview:$previewBundle")
        return previewBundle
    }

    override fun onPrepare(bundle: Bundle): Bundle? {
        val bundle = Bundle()
        ProgressHelper.putMaxCount(bundle, moveManager!!.moverCount)
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onPrepare:$bundle")
        return bundle
    }

    /**
     * Sums the databases folder, filesDir, shared_prefs and PaintAttachment.rootDir. Missing
     * folders add 0. A null entry makes !! throw, the catch turns the whole estimate into 0, and
     * the earlier partial sum is discarded.
     */
    private fun computeBackupSize(): Long {
        try {
            val files = listOf(
                File(context.dataDir, "databases"),  // 数据库
                context.filesDir,
                File(
                    context.dataDir,
                    "shared_prefs"
                ),
                PaintAttachment.rootDir,
            )
            var size: Long = 0
            for (file in files) {
                size += computeFileSize(file!!)
            }
            return size
        } catch (th: Throwable) {
            return 0
        }
    }

    /**
     * Recursive size: a missing path gives 0 and a regular file gives its length. A directory
     * gives the sum of its children, or 0 when listFiles is null or empty. For example, a folder
     * holding files of 10 and 20 bytes plus a subfolder with a 5-byte file gives 35. An error is
     * logged and that subtree counts as 0 while its siblings are still added.
     */
    private fun computeFileSize(file: File): Long {
        return try {
            if (!file.exists()) {
                return 0
            }
            if (file.isFile) {
                return file.length()
            }
            var size: Long = 0
            val listFiles = file.listFiles()
            return if (listFiles != null && listFiles.isNotEmpty()) {
                for (file2 in listFiles) {
                    size += computeFileSize(file2!!)
                }
                size
            } else 0L
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable(
                TAG,
                "computeFileSize onError file = $file",
                e
            )
            0L
        }
    }

    override fun onCreate(
        context: Context,
        brPluginHandler: BRPluginHandler,
        config: BREngineConfig,
    ) {
        super.onCreate(context, brPluginHandler, config)
        // The companion state is static, so it is cleared here before a new run can report through
        // it.
        isRunning = true
        isSuccess = true
        resultCode = 0
        resultDescription = ""
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onCreate, ${Thread.currentThread().name}")

        // 这里获取的是备份的路径
        backupPath = config.backupRootPath + File.separator + "Note"

        // The manager receives this plugin itself along with the backup path.
        moveManager = MoveManager(context, backupPath, this)
    }

    override fun onBackup(bundle: Bundle) {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onBackup. ${Thread.currentThread().name}")
        moveManager?.apply {
            onBackup()
        } ?: let {
            NoteLoggers.brLogger.log(Log.DEBUG, TAG, "moveManager is null")
            isSuccess = false
            resultCode = -1
        }
    }

    override fun onDestroy(bundle: Bundle): Bundle? {
        val resultBundle = Bundle()
        // The chosen value depends only on the branch: 3 when cancelled, 1 when not cancelled and
        // isSuccess, and 2 otherwise. Only the 2 case adds fail_reason and fail_description.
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
        // Counts are added whatever the outcome, so a cancelled or failed run still reports how
        // far the manager got.
        ProgressHelper.putMaxCount(resultBundle, moveManager!!.moverCount)
        ProgressHelper.putCompletedCount(resultBundle, moveManager!!.completeCount)
        NoteLoggers.brLogger.log(
            Log.DEBUG,
            TAG,
            "onDestroy resultBundle = $resultBundle. ${Thread.currentThread().name}"
        )
        isRunning = false
        return resultBundle
    }

    override fun onPause(bundle: Bundle) {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onPause. ${Thread.currentThread().name}")
    }

    override fun onContinue(bundle: Bundle) {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onContinue. ${Thread.currentThread().name}")
        // Clears only the cancel flag; any work the manager stopped in onCancel is not restarted
        // here.
        isCancel = false
    }

    override fun onCancel(bundle: Bundle) {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onCancel. ${Thread.currentThread().name}")
        isCancel = true
        // The safe call makes this do nothing if onCreate never built a manager.
        moveManager?.onCancel()
    }
}
