/*
 * Runs a foreground service that takes a note, serialized as JSON, and a lifecycle id from its
 * start intent and hands them to NoteH5ShareManager to be shared. onCreate makes the service
 * foreground inside runCatching and stops the service if that fails. The JSON is parsed on
 * serviceScope's IO dispatcher. The code then switches to the main thread to register an
 * upload-complete listener and start the share. The service stops when that listener fires.
 * onDestroy cancels serviceScope, which abandons any parse that has not finished.
 */
package com.nearme.note.thirdlog.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService

import com.google.gson.Gson
import com.nearme.note.activity.richedit.h5Share.NoteH5ShareManager
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NoteH5ShareService : LifecycleService() {

    /**
     * The service owns this scope and cancels it in onDestroy, so coroutines launched here do not
     * outlive the service.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO)

    companion object {
        const val TAG = "NoteH5ShareService"
        const val NOTE_ID = "note_id"
        const val LIFECYCLE_ID = "lifecycleId"
        // Uses the same channel id as AICollectService, so both services post to one channel.
        // Creating a channel with an existing id updates that channel instead of adding a second
        // one.
        const val NOTIFICATION_CHANNEL_ID = "NoteCollectReceiveProcess"
    }

    override fun onCreate() {
        super.onCreate()
        // Any exception from creating the channel or from startForeground is logged, and the
        // service stops instead of crashing.
        kotlin.runCatching {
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
        }.onFailure {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onCreate error ${it.message}")
            stopSelf()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onDestroy")
        serviceScope.cancel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onStartCommand")
        super.onStartCommand(intent, flags, startId)
        intent ?: kotlin.run {
            stopSelf()
            return START_NOT_STICKY
        }

        val noteString = intent.getStringExtra(NOTE_ID) ?: ""
        // -1 is the default when the extra is absent, and the check below treats -1 as missing.
        val lifecycleId = intent.getIntExtra(LIFECYCLE_ID, -1)

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "share as h5 :onStartCommand noteString:$noteString--lifecycleId$lifecycleId")

        // Both values are required. For example, an empty noteString or a lifecycleId of -1 stops
        // the service without sharing anything.
        if (noteString.isEmpty() || lifecycleId == -1) {
            stopSelf()
        } else {
            serviceScope.launch {
                // Gson parsing runs off the main thread, since the note JSON can be large.
                val richNote: RichNoteWithAttachments? = Gson().fromJson(
                    noteString,
                    RichNoteWithAttachments::class.java
                )

                // The listener is set before startShare, so a completion reported during
                // startShare still reaches it.
                withContext(Dispatchers.Main) {
                    // The stop is driven by the manager's upload callback, not by startShare
                    // returning.
                    NoteH5ShareManager.instance.setOnUploadCompleteListener {
                        stopSelf()
                    }
                    NoteH5ShareManager.instance.startShare(lifecycleId, richNote!!)
                }
            }
        }

        return START_NOT_STICKY
    }

    /**
     * When the system reports the foreground time limit, the service stops. A share that is still
     * in progress is not waited for.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        NoteLoggers.untitledLogger.debug(TAG, "onTimeout")
        super.onTimeout(startId, fgsType)

        stopSelf()
    }

}
