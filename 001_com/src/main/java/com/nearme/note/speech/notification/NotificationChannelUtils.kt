/*
 * Creates two notification channels, one for speech recognition in progress and one for a
 * countdown. Both use the app name as the channel name, default importance and no vibration
 * pattern or sound. createNotificationChannels gets the NotificationManager once and registers
 * both channels through it.
 */
package com.nearme.note.speech.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.util.Log
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers

object NotificationChannelUtils {

    /**
     * Notifications must use one of these IDs to land in the matching channel created below.
     */
    const val CHANNEL_ID_ASR_COUNTDOWN = "channel_id_asr_countDown"
    const val CHANNEL_ID_ASR_RECOGNIZING = "channel_id_asr_recognizing"

    @JvmStatic
    private fun createASRWorkingChannel(context: Context, manager: NotificationManager) {
        val channelName = context.getString(R.string.app_name)
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(CHANNEL_ID_ASR_RECOGNIZING, channelName, importance)
        // Clearing the pattern and sound keeps default importance from making these notifications
        // buzz or chime.
        channel.vibrationPattern = null
        channel.setSound(null, null)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NotificationForegroundService", "channel:$channel")

        manager.createNotificationChannel(channel)
    }

    @JvmStatic
    private fun createCountDownChannel(context: Context, manager: NotificationManager) {
        val channelName = context.getString(R.string.app_name)
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(CHANNEL_ID_ASR_COUNTDOWN, channelName, importance)
        channel.vibrationPattern = null
        channel.setSound(null, null)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NotificationForegroundService", "channel:$channel")

        manager.createNotificationChannel(channel)
    }

    @JvmStatic
    fun createNotificationChannels(context: Context) {
        // Both channels are created through this single manager instance, in a fixed order.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        createASRWorkingChannel(context, notificationManager)
        createCountDownChannel(context, notificationManager)
    }
}
