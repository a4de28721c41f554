/*
 * Reacts to the system locale-change broadcast by refreshing locale-dependent state. It
 * re-registers a notification channel under the newly localized app name and refreshes the AI
 * paint function names. It then tells in-process listeners to update their UI through a local
 * broadcast and queues a locale download on the disk IO executor. Any other action is ignored.
 */
package com.nearme.note

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nearme.note.util.AndroidVersionUtils
import com.nearme.note.util.AppExecutors
import com.ixlalor.note.R
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.downloader.api.DoodleManager
import com.oplus.note.logger.NoteLoggers

class TheLocaleChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_LOCALE_CHANGED -> {
                // Notification channels exist only from Android O. Creating a channel with an
                // existing id updates its name, so the channel label follows the new locale.
                if (AndroidVersionUtils.isHigherAndroidO()) {
                    val notificationManagerCompat: NotificationManagerCompat = NotificationManagerCompat.from(context)
                    val newChannel = NotificationChannel(
                        "NoteCollectReceiveProcess",
                        context.getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_HIGH
                    )
                    notificationManagerCompat.createNotificationChannel(newChannel)
                }
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "TheLocaleChangeReceiver ACTION_LOCALE_CHANGED")
                AiPaintManager.refreshFunctionNames(MyApplication.getApplication())
                // Delivered only within this app's process, to receivers registered for
                // ACTION_UPDATE_UI.
                val broadcast = Intent(ACTION_UPDATE_UI)
                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast)
                // Handing the work to the disk IO executor keeps the download off the receiver's
                // main-thread callback.
                AppExecutors.getInstance().executeCommandInDiskIO(LocaleChangeRunnable())
            }
        }
    }


    companion object {
        /**
         * JvmField exposes the action string to Java callers as a plain static field.
         */
        @JvmField
        val ACTION_UPDATE_UI = "ACTION_UPDATE_UI"

        /** The locale-specific download (LocaleChangeRunnable), run on the disk IO executor. */
        @JvmStatic
        fun refreshDownloadsOnLocaleChange() {
            DoodleManager.downloadForLocale()
        }

        const val TAG = "TheLocaleChangeReceiver"
    }
}
