/*
 * The helper keeps a single ongoing notification, ID 1001, on a low-importance channel to show
 * upload progress. init must run first, because notify and cancel do nothing while
 * notificationManager is null. updateProgress drops small progress changes, then builds and posts
 * the notification on the main looper. Completion or error switches to a different layout and
 * makes the notification auto-cancel. Tapping it opens the activity registered for
 * MAIN_ACTIVITY_ACTION.
 */
package com.nearme.note.activity.richedit.h5Share

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.nearme.note.MyApplication
import com.nearme.note.util.getApplicationIcon
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import kotlin.jvm.JvmStatic
import kotlin.math.abs

object UploadNotificationHelper {
    private const val PROGRESS_NOTIFICATION_ID = 1001
    private const val PROGRESS_UPDATE_THRESHOLD = 5   // 进度差5%才更新（节流阀值）
    const val PROCESS_MAX = 100
    private var notificationManager: NotificationManager? = null
    /**
     * This holds the last progress value that passed the throttle, and it is shared across
     * uploads; it only changes when an update passes.
     */
    private var lastProgress = 0
    const val MAIN_ACTIVITY_ACTION = "com.oplus.note.action.h5Share_OPEN_NOTE"
    private val progressHandler = Handler(Looper.getMainLooper())

    fun init(context: Context) {
        // Only the first call creates the manager and the channel; later calls with other contexts
        // change nothing.
        if (notificationManager == null) {
            notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            createNotificationChannel() // 确保渠道初始化
        }
    }

    private fun createNotificationChannel() {
        // The channel ID must match the one given to the builder below, or notifications are
        // posted to a channel that does not exist.
        val channel = NotificationChannel(
            "NoteCollectReceiveProcess",
            MyApplication.appContext.getString(R.string.app_name),
            NotificationManager.IMPORTANCE_LOW
        )
        notificationManager?.createNotificationChannel(channel)
    }

    @JvmStatic
    fun updateProgress(
        context: Context,
        progress: Int,
        isComplete: Boolean = false,
        isUpdateError: Boolean = false,
        title: String = "",
    ) {
        // 进度变化未达阈值且未完成时不刷新
        if (abs(progress - lastProgress) < PROGRESS_UPDATE_THRESHOLD && progress < PROCESS_MAX &&
            !isComplete && !isUpdateError
        ) return
        // Worked example: with lastProgress at 20, a value of 23 is dropped and 25 is shown. A
        // fall from 40 to 10 also passes because of abs. Values of 100 and above, completion and
        // errors always pass.
        lastProgress = progress
        progressHandler.post {
            val notificationLayout = if (progress >= PROCESS_MAX || isUpdateError || isComplete) {
                RemoteViews(context.packageName, R.layout.notification_upload_error).apply {
                    // The error title is shown only when the upload is still incomplete; an error
                    // reported at 100 or marked complete shows the link-generated text instead.
                    if (isUpdateError && !isComplete && progress < PROCESS_MAX) {
                        setTextViewText(R.id.tvTitle, title)
                    } else {
                        setTextViewText(R.id.tvTitle, context.getString(R.string.share_link_has_been_generated))
                    }
                }
            } else {
                RemoteViews(context.packageName, R.layout.notification_upload).apply {
                    setProgressBar(R.id.progressBar, PROCESS_MAX, progress, false)
                }
            }

            val intent = Intent(MAIN_ACTIVITY_ACTION).apply {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP // 唤醒而非新建
            }
            // Request code 0 and FLAG_UPDATE_CURRENT reuse and update one PendingIntent. Recent
            // Android versions require FLAG_IMMUTABLE or FLAG_MUTABLE to be set.
            val pendingIntent = PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val builder = NotificationCompat.Builder(
                context, "NoteCollectReceiveProcess"
            ).setSmallIcon(MyApplication.appContext.getApplicationIcon(true)).setContentText(title)
                .setContentIntent(pendingIntent).setOngoing(true).setOnlyAlertOnce(true)
                .setCustomContentView(notificationLayout)

            // Only the in-progress state gets the content title, the do-not-close text and a
            // progress bar.
            if (!isUpdateError && !isComplete && progress < PROCESS_MAX) {
                builder.setContentTitle(title)
                builder.setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(context.getString(R.string.share_link_do_not_close))
                )
                builder.setProgress(PROCESS_MAX, progress, false)
            } else {
                // Setting the maximum to 0 removes the progress bar, and auto-cancel lets a tap
                // dismiss the notification even though it is still marked ongoing.
                builder.setProgress(0, 0, false)
                builder.setAutoCancel(true)
            }

            // Reusing the same ID replaces the previous notification instead of adding a new one.
            notificationManager?.notify(PROGRESS_NOTIFICATION_ID, builder.build())
        }
    }

    fun cancelNotification() {
        NoteLoggers.getUntitledLogger().d("UploadNotificationHelper") { "share as h5 cancelNotification" }
        notificationManager?.cancel(PROGRESS_NOTIFICATION_ID)
    }
}
