/*
 * Runs a foreground service that reads a note id, a shared URL, a package name and a retry flag
 * from its start intent, and passes them to AIGCCollectManager on an IO coroutine. When the flag
 * is set it calls restartSummary, and otherwise it calls startSummary. onCreate makes the service
 * foreground before any command is handled. onDestroy calls clearManager on the same shared
 * manager instance. The service stops itself when it gets a null intent or when the system reports
 * a foreground timeout.
 */
package com.nearme.note.thirdlog.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService

import com.nearme.note.thirdlog.AIGCCollectManager
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AICollectService : LifecycleService() {

    companion object {
        const val NOTE_ID = "note_id"
        const val SHARED_URL = "share_url"
        const val PACKAGENAME = "package_name"
        const val TAG = "AICollectService"
        const val ISRETRY = "is_retry"
        const val NOTIFICATION_CHANNEL_ID = "NoteCollectReceiveProcess"
    }

    /**
     * Creates the channel and calls startForeground with notification id 1 and an otherwise empty
     * notification, before any onStartCommand call.
     */
    override fun onCreate() {
        super.onCreate()
        val mNotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.createNotificationChannel(
            NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                getString(R.string.app_name),
                NotificationManager.IMPORTANCE_HIGH
            )
        )
        val notification =
            NotificationCompat.Builder(applicationContext, NOTIFICATION_CHANNEL_ID).build()
        startForeground(1, notification)
    }

    override fun onDestroy() {
        super.onDestroy()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onDestroy")
        AIGCCollectManager.getInstance().clearManager()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onStartCommand")
        super.onStartCommand(intent, flags, startId)
        // With no intent there are no arguments to act on, so the service stops at once.
        intent ?: kotlin.run {
            stopSelf()
            return START_NOT_STICKY
        }
        // A missing string extra becomes an empty string, so the manager always gets non-null
        // values, which may be empty.
        val noteId = intent.getStringExtra(NOTE_ID) ?: ""
        val shared_url = intent.getStringExtra(SHARED_URL) ?: ""
        val isRetry = intent.getBooleanExtra(ISRETRY, false)
        val packageName = intent.getStringExtra(PACKAGENAME) ?: ""
        // The work runs on the IO dispatcher, so onStartCommand returns without waiting for the
        // summary.
        CoroutineScope(Dispatchers.IO).launch {
            if (isRetry) {
                // restartSummary takes noteId before the URL, while startSummary below takes the
                // URL first.
                AIGCCollectManager.getInstance()
                    .restartSummary(this@AICollectService, noteId, shared_url, packageName)
            } else {
                AIGCCollectManager.getInstance()
                    .startSummary(this@AICollectService, shared_url, noteId, packageName)
            }
        }
        // If the process is killed, the system does not recreate the service until it is
        // explicitly started again.
        return START_NOT_STICKY
    }

    /**
     * The system calls this when the foreground time limit is reached, and the service stops
     * itself in response.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        NoteLoggers.untitledLogger.debug(TAG, "onTimeout")
        super.onTimeout(startId, fgsType)

        stopSelf()
    }
}
