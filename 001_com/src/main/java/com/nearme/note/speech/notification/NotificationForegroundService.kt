/*
 * Keeps a recording notification on screen with pause or continue and complete buttons, and passes
 * button taps back to a bound client. Binding puts the service in the foreground and returns a
 * binder that hands out the service instance. The notification buttons send broadcasts limited to
 * this app's package, and a receiver registered in onCreate forwards each one to clickListener.
 * Clients refresh the elapsed time with displayNotificationTime, or switch to a countdown
 * notification with a progress bar through displayNotificationCutDownTime, which first removes the
 * ongoing one.
 */
package com.nearme.note.speech.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.nearme.note.MyApplication
import com.nearme.note.speech.utils.SpeechStatisticsUtils
import com.nearme.note.util.getApplicationIcon
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.TimeFormatUtils

class NotificationForegroundService : Service() {
    companion object {
        private const val TAG = "NotificationForegroundService"
        const val MAIN_ACTIVITY_ACTION = "action.nearme.note.record.voice"
        private const val ACTION_START = "com.ixlalor.btn_asr_start"
        private const val ACTION_PAUSE = "com.ixlalor.btn_asr_pause"
        private const val ACTION_STOP = "com.ixlalor.btn_asr_stop"
        /**
         * The ongoing ID is the same one passed to startForeground, so each later notify under it
         * updates the foreground notification in place; the countdown uses its own ID.
         */
        private const val NOTIFICATION_ID_ONGOING = 1
        private const val NOTIFICATION_ID_CUTDOWN = 2
        /**
         * Scale of the countdown bar, so seconds is expected to be between 0 and 10; for example,
         * seconds = 3 shows progress 7 of 10.
         */
        private const val MAX_PROGRESS = 10
    }

    /**
     * Set by the bound client; while it is null, pause and start taps do nothing, and stop only
     * records its statistic.
     */
    var clickListener: OnServiceClickListener? = null
    private val mBinder: AzureBinder = AzureBinder()
    /**
     * Built once on first use and shared as the tap target of both notifications.
     */
    val pendingIntent by lazy{
        createPendingIntent()
    }

    /**
     * Every bind calls startForeground again with a zero duration and the recording state. The
     * binder is returned even if that call fails.
     */
    override fun onBind(intent: Intent?): IBinder? {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onBind")
        startForegroundNotification {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startForegroundNotification success")
        }
        return mBinder
    }

    inner class AzureBinder : Binder() {
        fun getService(): NotificationForegroundService {
            return this@NotificationForegroundService
        }
    }

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter(ACTION_STOP)
        filter.addAction(ACTION_START)
        filter.addAction(ACTION_PAUSE)
        // Not exported, so only broadcasts from this app arrive; getPendingIntent sets the package
        // so the notification buttons' broadcasts can reach it.
        registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate.
        unregisterReceiver(mReceiver)
    }

    private val mReceiver: ASRRecordBroadcastReceiver = ASRRecordBroadcastReceiver()

    interface OnServiceClickListener {
        fun onClickPause()
        fun onClickStart()
        fun onClickStop()
    }

    inner class ASRRecordBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onReceive, action is " + intent?.action)
            // A null or unknown action is only logged.
            intent?.action?.also {
                when (it) {
                    ACTION_START -> {
                        clickListener?.onClickStart()
                    }
                    ACTION_PAUSE -> {
                        clickListener?.onClickPause()
                    }
                    ACTION_STOP -> {
                        // The stop statistic is recorded before the listener is checked, so it is
                        // counted even when no client is attached.
                        SpeechStatisticsUtils.setRedNoteSpeechStopRecording(context, 1)
                        clickListener?.onClickStop()
                    }
                }
            }
        }
    }

    /**
     * Single-top reuses the activity if it is already on top. FLAG_CANCEL_CURRENT replaces any
     * earlier matching intent with request code 0, so the extra always holds the latest
     * extrasValue.
     */
    private fun createPendingIntent(extrasValue: String = "KeyFromNotification"): PendingIntent {
        val intent = Intent(MAIN_ACTIVITY_ACTION)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("fromNotification", extrasValue)
        return PendingIntent.getActivity(
            this, 0,
            intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT,
        )
    }

    /**
     * startForeground can throw, and runCatching keeps that from crashing the service. On failure
     * the error is logged and onSuccess is skipped.
     */
    private fun startForegroundNotification(onSuccess: () -> Unit) {
        kotlin.runCatching {
            startForeground(NOTIFICATION_ID_ONGOING, displayNotificationTime(MyApplication.appContext, 0L, 1))
            onSuccess()
        }.onFailure {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startForegroundNotification Error\uFF1A" + it.message)
        }
    }

    /**
     * Cancels every notification this app has posted, both the ongoing one and the countdown one.
     */
    fun cancelNotify() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "cancelNotify")
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }

    /**
     * state 1 means recording: the title says recording and the first button sends ACTION_PAUSE.
     * Any other value shows the paused title and a continue button that sends ACTION_START. The
     * notification is posted and also returned, so startForeground can reuse the same object. A
     * null context leaves the titles null.
     */
    fun displayNotificationTime(context: Context?, recordTime: Long, state: Int): Notification {
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val duration = TimeFormatUtils.formatDuration(MyApplication.application, recordTime, false)
        val title = context?.resources?.getString(
            if (state == 1) {
                R.string.speech_audio_recorder
            } else {
                R.string.speech_audio_recorder_pause
            }
        )
        val playItemTitle =
            context?.resources?.getString(if (state == 1) R.string.speech_record_pause else R.string.speech_record_continue)
        val stopItemTitle = context?.resources?.getString(R.string.speech_record_complete)
        val playIntent = if (state == 1) {
            getPendingIntent(ACTION_PAUSE)
        } else {
            getPendingIntent(ACTION_START)
        }
        val stopIntent = getPendingIntent(ACTION_STOP)
        val builder =
            NotificationCompat.Builder(this, "channel_id_asr_recognizing")
        val icon = MyApplication.appContext.getApplicationIcon(true)
        builder.setSmallIcon(icon)
        builder.setContentTitle(title)
        builder.setContentText(duration)
        builder.addAction(0, playItemTitle, playIntent)
        builder.addAction(0, stopItemTitle, stopIntent)
        builder.setOngoing(true)
        builder.setContentIntent(pendingIntent)
        builder.setChannelId("channel_id_asr_recognizing")
        val notification = builder.build()
        // Reusing the foreground ID replaces that notification's content instead of adding a
        // second one.
        notificationManager.notify(NOTIFICATION_ID_ONGOING, notification)
        return notification
    }

    /**
     * Removes the ongoing notification, then posts the countdown under its own ID. The button
     * states follow the same state 1 rule as displayNotificationTime, and a null title leaves the
     * heading empty.
     */
    fun displayNotificationCutDownTime(
        context: Context?, seconds: Long,
        state: Int,
        title: String? = null
    ) {
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(NOTIFICATION_ID_ONGOING)
        val builder =
            NotificationCompat.Builder(this, "channel_id_asr_countDown")
        // seconds.toInt() picks the plural form, and seconds fills the format argument.
        val subTitle = resources.getQuantityString(
            R.plurals.record_cut_down_save_time, seconds.toInt(),
            seconds
        )
        val playItemTitle =
            if (state == 1) {
                context?.resources?.getString(R.string.speech_record_pause)
            } else {
                context?.resources?.getString(R.string.speech_record_continue)
            }
        val stopItemTitle = context?.resources?.getString(R.string.speech_record_complete)
        val playIntent = if (state == 1) {
            getPendingIntent(ACTION_PAUSE)
        } else {
            getPendingIntent(ACTION_START)
        }
        val stopIntent = getPendingIntent(ACTION_STOP)
        val icon = MyApplication.appContext.getApplicationIcon(true)
        builder.setSmallIcon(icon)
        builder.setContentTitle(title)
        builder.setContentText(subTitle)
        // The bar fills up as the remaining seconds run down
        builder.setProgress(MAX_PROGRESS, MAX_PROGRESS - seconds.toInt(), false)
        builder.addAction(0, playItemTitle, playIntent)
        builder.addAction(0, stopItemTitle, stopIntent)
        builder.setOngoing(true)
        builder.setContentIntent(pendingIntent)
        builder.setChannelId("channel_id_asr_countDown")
        val notification = builder.build()
        notificationManager.notify(NOTIFICATION_ID_CUTDOWN, notification)
    }

    /**
     * Each action gives a different Intent, so pause, start and stop keep separate PendingIntents
     * even with the shared request code 0. FLAG_UPDATE_CURRENT reuses an existing one instead of
     * cancelling it.
     */
    private fun getPendingIntent(action: String, requestCode: Int = 0): PendingIntent {
        val intent = Intent(action)
        intent.setPackage(packageName)
        return PendingIntent.getBroadcast(
            this, requestCode, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }
}
