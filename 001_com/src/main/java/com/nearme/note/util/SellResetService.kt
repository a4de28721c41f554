/*
 * A foreground service that, on each start, posts a notification on its own channel and then
 * checks whether the device is in sell mode. In sell mode it closes all activities and hands the
 * incoming "EXTRA_PATH" value to SellModeService as background work. The service stops itself
 * right after every start command and is not restarted if the system kills it.
 */
package com.nearme.note.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.nearme.note.MyApplication
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers

 internal class SellResetService : Service() {

    companion object {
        private const val TAG = "NoteCollectReceiveProcess"

        /** The work that onStartCommand runs once its notification is up (NoteListActionSupplier 2). */
        @JvmStatic
        fun runOnStartCommand(intent: Intent?, service: SellResetService): Any {
            intent?.let { service.startSellModeService(it) }
            return Unit
        }
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "onStartCommand")
        // The work runs only in the success callback, after startForeground has returned. If
        // creating the channel or going to the foreground throws, the work is skipped and only the
        // error message is logged.
        startForegroundNotification { runOnStartCommand(intent, this) }
        // Everything in the callback runs synchronously, so stopSelf comes only after the work has
        // been enqueued or skipped.
        stopSelf()
        return START_NOT_STICKY
    }


    private fun startForegroundNotification(onSuccess: () -> Unit) {
        kotlin.runCatching {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel("NoteReceiveProcess", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
            )
            startForeground(1, NotificationCompat.Builder(this, "NoteReceiveProcess").build())
            onSuccess()   //业务逻辑通道
        }.onFailure { NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "startForegroundNotification Error：${it.message}") }
    }


    private fun startSellModeService(intent: Intent) {
        kotlin.runCatching {
            val sellMode = UiHelper.isSellModeVersion(this)
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "onReceive(), sellMode: $sellMode")
            // The statistics event records the sell-mode result as a string, whether it is true or
            // false.
            DataStatisticsHelper.commonOps(TAG, "03020201", "$sellMode")
            if (sellMode) {
                (MyApplication.getApplication() as? MyApplication)?.finishAll()
                // Only EXTRA_PATH is carried over from the incoming intent, with IS_BACK_GROUND
                // set to true; setPackage limits the intent to this app's package.
                val internalIntent = Intent().apply {
                    putExtra("EXTRA_PATH", IntentParamsUtil.getStringExtra(intent, "EXTRA_PATH"))
                    putExtra("IS_BACK_GROUND", true)
                    setPackage(packageName)
                }
                SellModeService.enqueueWork(this, internalIntent)
            }
        }.onFailure { NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "startSellModeService Error：${it.message}") }
    }
}
