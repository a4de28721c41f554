/*
 * Bound service that goes into the foreground with a notification showing elapsed and total time,
 * plus play/pause and close buttons. Binding creates the channel, posts a first notification and
 * calls startForeground. Callers get the service from AudioPlayBinder, set playbackListener and
 * call buildNotification whenever progress or state changes. The buttons send broadcasts, which
 * the receiver registered in onCreate turns into onClickStart, onClickPause or onClickStop on the
 * listener. onDestroy leaves the foreground state, which removes the notification, and then
 * unregisters the receiver.
 */
package com.oplus.note.audioplayer

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.nearme.note.activity.richedit.aigc.ForegroundStartAction
import com.oplus.note.baseres.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.TimeFormatUtils

class AudioPlayNotificationService : Service() {

    private val binder = AudioPlayBinder()

    /**
     * Null until a bound client sets it, so button taps that arrive earlier are dropped.
     */
    var playbackListener: PlaybackControlListener? = null

    private val broadcastReceiver: AudioPlayBroadcastReceiver = AudioPlayBroadcastReceiver()

    /**
     * Built once on first use. It opens the app's launch activity, or AudioPlayerActivity brought
     * to the front without a new instance when the package has no launch intent.
     */
    private val contentIntent: PendingIntent by lazy {
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
        val intent = if (launchIntent != null) {
            launchIntent
        } else {
            val audioPlayerIntent = Intent(this, AudioPlayerActivity::class.java)
            audioPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            audioPlayerIntent
        }
        PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Last formatted progress and duration, reused when buildNotification gets null or a value
     * that formats to null.
     */
    private var progressText: String = ""

    private var durationText: String = ""

    inner class AudioPlayBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            NoteLoggers.speechRecognizedLogger
                .debug(TAG, "onReceive, action is ${intent?.action}")
            when (intent?.action) {
                BUTTON_STOP_AUDIO -> {
                    playbackListener?.onClickStop()
                }

                BUTTON_START_AUDIO -> {
                    playbackListener?.onClickStart()
                }

                BUTTON_PAUSE_AUDIO -> {
                    playbackListener?.onClickPause()
                }
            }
        }
    }

    inner class AudioPlayBinder : Binder() {
        val service: AudioPlayNotificationService
            get() = this@AudioPlayNotificationService
    }

    override fun onBind(intent: Intent?): IBinder {
        NoteLoggers.untitledLogger.debug(TAG, "onBind")
        // invoke() runs only when startForeground did not throw; any failure is logged and the
        // binder is still returned.
        val foregroundStartAction = ForegroundStartAction(4)
        try {
            createNotificationChannel()
            // Zero progress and total with state 2 make the first notification read as playing,
            // with a pause button.
            val notification = buildNotification(0L, 0L, 2)
            startForeground(NOTIFICATION_DEFAULT_ID, notification)
            foregroundStartAction.invoke()
        } catch (th: Throwable) {
            NoteLoggers.untitledLogger
                .debug(TAG, "startForegroundNotification Error：${th.message}")
        }
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        val intentFilter = IntentFilter().apply {
            addAction(BUTTON_STOP_AUDIO)
            addAction(BUTTON_START_AUDIO)
            addAction(BUTTON_PAUSE_AUDIO)
        }
        // Registered here and unregistered in onDestroy, so the buttons work for the whole
        // lifetime of the service.
        registerReceiver(broadcastReceiver, intentFilter, RECEIVER_EXPORTED)
    }

    override fun onDestroy() {
        super.onDestroy()
        NoteLoggers.untitledLogger.debug(TAG, "onDestroy")
        try {
            // A failure here is logged and the receiver is still unregistered.
            stopForeground(STOP_FOREGROUND_REMOVE)
        } catch (th: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "onDestroy stopForeground error", th)
        }
        unregisterReceiver(broadcastReceiver)
    }

    interface PlaybackControlListener {
        fun onClickStop()

        fun onClickStart()

        fun onClickPause()
    }

    /**
     * Each call formats and caches the times, picks the title, button label and button action from
     * state, and reposts under NOTIFICATION_DEFAULT_ID, so the shown notification is replaced
     * rather than added.
     */
    fun buildNotification(progress: Long?, total: Long?, state: Int?): Notification {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        NoteLoggers.untitledLogger.debug(TAG, "progress：$progress,total:$total,state:$state")
        this.progressText = if (progress != null) {
            TimeFormatUtils.formatDuration(this, progress, true) ?: progressText
        } else {
            progressText
        }
        // A null total keeps the earlier duration, so progress-only updates can pass total as
        // null.
        val duration =
            if (total != null) TimeFormatUtils.formatDuration(this, total, true) ?: durationText else durationText
        durationText = duration
        var title: String?
        // states 2 and 7 are shown as playing
        val isPlaying: Boolean = state == 2 || state == 7
        if (!isPlaying) {
            title = resources?.getString(R.string.speech_audio_paly_pause)
        } else {
            val text = resources?.getString(R.string.speech_audio_palying)
            title = text
        }
        val playTitle = if (!isPlaying) {
            resources?.getString(R.string.speech_continue_palying)
        } else {
            resources?.getString(R.string.talkback_pause)
        }

        val closeTitle = resources?.getString(R.string.content_description_close)

        // When paused the button sends the start action, and when playing it sends the pause
        // action; both go to the receiver above.
        val actionPauseOrStartIntent = if (!isPlaying) {
            createActionIntent(this, BUTTON_START_AUDIO)
        } else {
            createActionIntent(this, BUTTON_PAUSE_AUDIO)
        }

        val closeIntent = createActionIntent(this, BUTTON_STOP_AUDIO)

        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(this, "")
        builder.setSmallIcon(R.drawable.ic_launcher_nearme_note)
        builder.setContentTitle(title)
        // The text reads progress/duration, and either part stays empty until it is first
        // formatted.
        builder.setContentText("$progressText/$durationText")
        builder.addAction(0, playTitle, actionPauseOrStartIntent)
        builder.addAction(0, closeTitle, closeIntent)
        builder.setContentIntent(contentIntent)
        // The channel id set here is the one created in createNotificationChannel during onBind.
        builder.setChannelId(CHANNEL_ID)
        val notification = builder.build()
        notificationManager.notify(NOTIFICATION_DEFAULT_ID, notification)
        return notification
    }

    private fun createNotificationChannel() {
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(
            CHANNEL_ID,
            this.getString(R.string.app_name),
            NotificationManager.IMPORTANCE_DEFAULT
        )
        // No vibration pattern and no sound, so each reposted update stays silent.
        channel.vibrationPattern = null
        channel.setSound(null, null)
        NoteLoggers.untitledLogger.debug(TAG, "channel:$channel")
        notificationManager.createNotificationChannel(channel)
    }

    companion object {
        private const val TAG = "AudioPlayNotificationService"

        private const val BUTTON_STOP_AUDIO = "com.ixlalor.btn_audio_stop"
        private const val BUTTON_START_AUDIO = "com.ixlalor.btn_audio_start"
        private const val BUTTON_PAUSE_AUDIO = "com.ixlalor.btn_audio_pause"

        private const val NOTIFICATION_DEFAULT_ID = 1

        private const val CHANNEL_ID = "channel_id_audio_play"
        private const val DEFAULT_VALUE = 0

        private fun createActionIntent(
            context: AudioPlayNotificationService,
            action: String,
        ): PendingIntent {
            // With request code 0 shared and FLAG_UPDATE_CURRENT, each action string maps to one
            // reusable PendingIntent, and the three buttons differ only by action.
            val intent = Intent(action)
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            return PendingIntent.getBroadcast(context, DEFAULT_VALUE, intent, flags)
        }
    }

}
