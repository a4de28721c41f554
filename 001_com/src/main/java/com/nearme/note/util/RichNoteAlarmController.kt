/*
 * Reminders work in two steps. getNextAlarmTime asks the repository for the next note alarm from
 * the current time. notifyByAlarmTime posts one notification for each note the repository returns
 * for a given alarm time. Posting runs on an IO coroutine, so that method returns at once.
 * NotificationManagerHolder looks the system manager up lazily on first use and shares it.
 */
package com.nearme.note.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.ixlalor.note.R
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.model.RichNoteRepository
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNote
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Note reminders: the next alarm time among the notes, and a notification for each note whose
 * alarm time has come; tapping it opens the note.
 */
class RichNoteAlarmController(private val context: Context) : AlarmController<RichNote>() {

    companion object {
        private const val TAG = "RichNoteAlarmController"
        /**
         * Every reminder notification is posted to this one channel id.
         */
        private const val CHANNEL_ID = "NoteCollectReceiveProcess"

        /** The notes the reminders are read from. */
        @JvmStatic
        fun getRepository(): RichNoteRepository = RichNoteRepository
    }

    /** The platform's notification manager, looked up once. */
    object NotificationManagerHolder {
        private val manager: NotificationManager by lazy {
            MyApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }

        @JvmStatic
        fun getSystemNotificationManager(): NotificationManager = manager
    }

    /** The earliest alarm time from now on, or -1 when no note has one. */
    override fun getNextAlarmTime(): Long {
        val time = getRepository().getNextAlarm(System.currentTimeMillis())?.alarmTime ?: -1L
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getNextAlarmTime =$time")
        return time
    }

    override fun notifyByAlarmTime(alarmTime: Long) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "notifyByAlarmTime alarmTime: $alarmTime")
        // The repository read and the posting run on an IO thread in a new scope, so this method
        // returns before anything is shown.
        CoroutineScope(Dispatchers.IO).launch {
            val notes = getRepository().getAllByAlarmTime(alarmTime)
            if (notes.isEmpty()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "notifyByAlarmTime no note")
                return@launch
            }
            // The wake lock is taken only once there is something to post, and it is released
            // after the loop.
            val wakeLock = acquireWakeLock(context)
            // On API 26 and up the channel must exist before notify. Creating one whose id already
            // exists does not fail, so repeating it on each alarm works.
            NotificationManagerHolder.getSystemNotificationManager().createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
            )
            val notificationManager = NotificationManagerCompat.from(context)
            notes.forEach { note ->
                val id = note.localId.hashCode()
                val intent = NoteViewRichEditActivity.createIntent(context, note.localId, note.folderGuid)
                intent.putExtra("data_from_notification", true)
                // The note's hashed local id is both the request code and the notification id.
                // Each note therefore gets its own pending intent and notification, and a repeat
                // alarm for the same note replaces the earlier one.
                val contentIntent = PendingIntent.getActivity(
                    context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                // A null or empty title falls back to the note's text.
                val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentTitle(note.title?.takeIf { it.isNotEmpty() } ?: note.text)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setSmallIcon(context.getApplicationIcon(true))
                    .build()
                // A failed notify is caught, so the remaining notes still post and the wake lock
                // is still released.
                runCatching { notificationManager.notify(id, notification) }.onFailure {
                    NoteLoggers.untitledLogger.log(Log.WARN, TAG, "notify failed: ${it.message}")
                }
            }
            releaseWakeLock(wakeLock)
        }
    }
}
