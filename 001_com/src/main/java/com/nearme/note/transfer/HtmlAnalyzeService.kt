/*
 * Runs the import as a foreground service: each start intent's data URI is handed to
 * FileAnalyze.loadData, which does the work on a background coroutine.
 */
package com.nearme.note.transfer

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.nearme.note.MyApplication
import com.ixlalor.note.R
import logger.AppLogger

class HtmlAnalyzeService : Service() {

    companion object {
        private const val TAG = "HtmlAnalyzeService"
        const val NOTIFICATION_CHANNEL_ID = "NoteReceiveProcess"
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * A high-importance channel is created and startForeground is called with a bare notification,
     * as a service started for foreground work must do shortly after starting.
     */
    override fun onCreate() {
        super.onCreate()
        val notificationManager = MyApplication.appContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            MyApplication.appContext.getString(R.string.app_name),
            NotificationManager.IMPORTANCE_HIGH
        )
        notificationManager.createNotificationChannel(channel)
        val notification = Notification.Builder(applicationContext, NOTIFICATION_CHANNEL_ID)
            .build()
        startForeground(1, notification)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            val uri = intent.data
            AppLogger.DEFAULT.log(Log.DEBUG, TAG, "uri = $uri")
            uri?.let { FileAnalyze.loadData(this, uri) }
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it;
        // intents without data are ignored.
        return START_NOT_STICKY

    }
}
