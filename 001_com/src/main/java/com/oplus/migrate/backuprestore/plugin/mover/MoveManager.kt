/*
 * Runs every named mover in MigrationConstants.MOVER_LIST in order for a backup or a restore, and
 * reports completed/total progress to the backup host after each one. Each loop step sets
 * startTimestamp, whose observer arms a 110-second watchdog on the main looper. If no mover has
 * finished by then, the same progress is sent again, so the host keeps getting updates during a
 * long step. Cancelling is cooperative: onCancel only sets a flag, which the loop reads before it
 * starts the next mover.
 */
package com.oplus.migrate.backuprestore.plugin.mover

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.oplus.backup.sdk.component.plugin.AbstractPlugin
import com.oplus.backup.sdk.host.listener.ProgressHelper
import com.oplus.migrate.backuprestore.plugin.MigrationConstants
import com.oplus.note.logger.NoteLoggers
import kotlin.properties.Delegates

class MoveManager(
    var context : Context,
    var backupFilePath: String,
    var plugin : AbstractPlugin
) {

    /**
     * 进度时刻，如果110秒后进度没变，则更新进度
     */
    private var startTimestamp: Long by Delegates.observable(0L) { _, _, _ ->
        val completeCount = completeCount
        // The count is captured when the timestamp is set, and any pending check is removed first,
        // so only the newest check stays queued.
        runnable?.let { handler.removeCallbacks(it) }
        val runnable = Runnable {
            // Example: a mover starts with completeCount=2. If the count is still 2 after 110000
            // ms, progress 2/N is sent again, and resetting the timestamp arms another check. This
            // repeats until the count moves past 2.
            if (completeCount == this.completeCount) {
                val progress = Bundle()
                ProgressHelper.putCompletedCount(progress, this.completeCount)
                ProgressHelper.putMaxCount(progress, MigrationConstants.MOVER_LIST.size)
                plugin.getPluginHandler().updateProgress(progress)
                startTimestamp = System.currentTimeMillis()
            }
        }
        this.runnable = runnable
        handler.postDelayed(runnable, TIMEOUT_RESETTIMESTAMP)
    }

    private var runnable: Runnable? = null
    private var handler: Handler = Handler(Looper.getMainLooper())

    /**
     * 是否取消，取消后将退出迁移流程
     */
    private var isCancel: Boolean = false

    /**
     * 已完成项
     */
    var completeCount = 0
        private set

    fun onBackup() {
        for (moverName in MigrationConstants.MOVER_LIST) {
            // The flag is checked only between movers, so a running mover finishes before the
            // cancel takes effect. The flag is cleared once it has been honored.
            if (isCancel) {
                isCancel = false
                break
            }
            startTimestamp = System.currentTimeMillis()
            // An unknown name yields null, which is logged, but the step still counts as complete,
            // so progress still reaches the list size.
            MoverFactory.getMover(context, moverName, backupFilePath, plugin)?.let {
                it.onBackup()
            } ?: NoteLoggers.notesMigrationLogger.log(Log.WARN, TAG, "getMover[$moverName] is null")
            NoteLoggers.notesMigrationLogger.log(Log.DEBUG, TAG,"onBackup--[${moverName}],completeCount=$completeCount")
            // Incremented only after the mover returns; a changed count is what stops the watchdog
            // chain for that step.
            completeCount++
            val progress = Bundle()
            ProgressHelper.putCompletedCount(progress, completeCount)
            ProgressHelper.putMaxCount(progress, MigrationConstants.MOVER_LIST.size)
            plugin.getPluginHandler().updateProgress(progress)
            NoteLoggers.notesMigrationLogger.log(Log.DEBUG, "MoverManager","${plugin.getPluginHandler()}")
        }
    }

    fun onCancel() {
        isCancel = true
    }

    /**
     * Same flow as onBackup, with the flag passed unchanged to each mover's onRestore.
     */
    fun onRestore(isNotBrSdkGenerateBackupData: Boolean) {
        for (moverName in MigrationConstants.MOVER_LIST) {
            if (isCancel) {
                isCancel = false
                break
            }
            startTimestamp = System.currentTimeMillis()
            MoverFactory.getMover(context, moverName, backupFilePath, plugin)?.let {
                it.onRestore(isNotBrSdkGenerateBackupData)
            } ?: NoteLoggers.notesMigrationLogger.log(Log.WARN, TAG,"getMover[${moverName}] is null")
            NoteLoggers.notesMigrationLogger.log(Log.DEBUG, TAG,"onRestore--[${moverName}],completeCount=$completeCount")
            completeCount++
            val progress = Bundle()
            ProgressHelper.putCompletedCount(progress, completeCount)
            ProgressHelper.putMaxCount(progress, MigrationConstants.MOVER_LIST.size)
            plugin.getPluginHandler().updateProgress(progress)
        }
    }

    /**
     * The same value is reported as the progress maximum.
     */
    val moverCount: Int get() {
        return MigrationConstants.MOVER_LIST.size
    }

    companion object {
        private const val TAG = "MoveManager"
        /**
         * Watchdog delay in milliseconds.
         */
        private const val TIMEOUT_RESETTIMESTAMP = 110000L
    }
}
