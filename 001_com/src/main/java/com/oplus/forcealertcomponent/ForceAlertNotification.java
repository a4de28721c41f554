/*
 * Acts as the alert callback behind a force reminder notification. onCancel and onClick remove the
 * notification posted under the tag "tag_force_remind", and onClick also passes the click to the
 * wrapped callback. onLater snoozes the alert by five minutes. It rebuilds the notification
 * channel from the ringtone and the system vibrate-when-ringing setting. Then, for force alerts
 * only (bit 16 of mAlertFeatures), it posts a full-screen notification whose expanded view shows
 * the event, the new time, an optional location, and a cancel button wired to
 * DismissAllAlarmsService.
 */
package com.oplus.forcealertcomponent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.nearme.note.util.ToDoAlarmController;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.utils.ColorHelper;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public final class ForceAlertNotification implements AlertCallback {
    public final AlertCallback callback;
    public final Context context;
    public final PendingIntent contentIntent;
    public final NotificationInfo info;
    /**
     * Time in milliseconds that the current alert fired for. onLater adds five minutes to it for
     * the snooze tip.
     */
    public final long notificationAlarmTime;
    public final int notificationId;
    public final NotificationManagerCompat notificationManager;
    public final Uri ringtoneUri;
    public final IconCompat smallIcon;

    public ForceAlertNotification(NotificationManagerCompat notificationManagerCompat, int notificationId, long alarmTime, AlertCallback callback, Context context, NotificationInfo notificationInfo, Uri uri, PendingIntent pendingIntent, IconCompat iconCompat, String text) {
        this.notificationManager = notificationManagerCompat;
        this.notificationId = notificationId;
        this.notificationAlarmTime = alarmTime;
        this.callback = callback;
        this.context = context;
        this.info = notificationInfo;
        this.ringtoneUri = uri;
        this.contentIntent = pendingIntent;
        this.smallIcon = iconCompat;
    }

    @Override
    public final void onCancel() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "l", " stopAlert ");
        // Removes only the posted notification, matched by tag and notificationId. The wrapped
        // callback is not told.
        this.notificationManager.cancel("tag_force_remind", this.notificationId);
    }

    @Override
    public final void onClick() {
        // The notification is removed before the click is passed to the wrapped callback, if there
        // is one.
        this.notificationManager.cancel("tag_force_remind", this.notificationId);
        AlertCallback alertCallback = this.callback;
        if (alertCallback != null) {
            alertCallback.onClick();
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "l", " onClick ");
    }

    @Override
    public final void onLater() {
        // 300000 ms is five minutes. For example, an alert at 10:00:00 gives a laterTime of
        // 10:05:00, which is used for the delay tip and the final log.
        long laterTime = this.notificationAlarmTime + 300000;
        AlertCallback alertCallback = this.callback;
        if (alertCallback != null) {
            // The wrapped callback hears about the snooze before the old notification is
            // cancelled.
            alertCallback.onLater();
        }
        this.notificationManager.cancel("tag_force_remind", this.notificationId);
        String path = this.ringtoneUri.toString();
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService("notification");
        // Without a NotificationManager nothing is posted, but the log at the end still runs.
        if (notificationManager != null) {
            NotificationInfo alertInfo = this.info;
            int mAlertFeatures = alertInfo.mAlertFeatures;
            NotificationManager channelManager = (NotificationManager) this.context.getSystemService("notification");
            if (channelManager != null) {
                String appName = this.context.getResources().getString(R.string.todo_app_name);
                // For force alerts the path is cleared, so the setSound call below is skipped and
                // the channel gets no sound of its own.
                if ((mAlertFeatures & 16) != 0) {
                    path = "";
                }
                // Any non-zero system value turns channel vibration on. If the setting is missing
                // it reads as 0, and vibration stays off.
                boolean vibrateWhenRinging = Settings.System.getInt(this.context.getContentResolver(), "vibrate_when_ringing", 0) != 0;
                // Importance 4 is NotificationManager.IMPORTANCE_HIGH. The channel id must match
                // the one passed to the builder below, or the notification will not use this
                // channel.
                NotificationChannel notificationChannel = new NotificationChannel("NoteCollectReceiveProcess", appName, 4);
                notificationChannel.enableLights(true);
                notificationChannel.setShowBadge(false);
                // 1 is Notification.VISIBILITY_PUBLIC, so the full content shows on the lock
                // screen.
                notificationChannel.setLockscreenVisibility(1);
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, "l", "postNotification vibrateWhenRinging:" + vibrateWhenRinging);
                notificationChannel.enableVibration(vibrateWhenRinging);
                if (vibrateWhenRinging) {
                    notificationChannel.setVibrationPattern(ForceAlertRingtonePlayer.vibrationPattern);
                }
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, "l", "setSound : " + path);
                if (!TextUtils.isEmpty(path)) {
                    notificationChannel.setSound(Uri.parse(path), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                }
                channelManager.createNotificationChannel(notificationChannel);
            }
            Notification notification;
            // Non-force reminders only produce a warning here. The notification stays null, so
            // nothing is posted for them.
            if ((alertInfo.mAlertFeatures & 16) == 0) {
                NoteLoggers.untitledLogger.log(Log.WARN, "l", "It is not a force alert");
                notification = null;
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "NoteCollectReceiveProcess");
                // The snoozed notification removes itself after five minutes.
                builder.setTimeoutAfter(300000L);
                String cancelText = this.context.getString(R.string.force_alert_cancel);
                // The flags ask DateUtils for the time alone, abbreviated. An example is the 10:05
                // from the laterTime above.
                String delayTip = String.format(this.context.getResources().getString(R.string.force_alert_delay_to), DateUtils.formatDateTime(this.context, laterTime, 524289));
                NoteLoggers.untitledLogger.log(Log.DEBUG, "l", "createDelayAlertTip: delay time：" + delayTip);
                Calendar calendar = Calendar.getInstance();
                Calendar alarmCalendar = Calendar.getInstance();
                // The content time is worked out apart from laterTime. It is the reminder's own
                // mAlarmTime plus five minutes, or, for all-day events, the begin time plus one
                // hour (3600000 ms).
                long mAlarmTime = alertInfo.mAlarmTime + 300000;
                if (alertInfo.mAllDay) {
                    mAlarmTime = alertInfo.mBeginTime + 3600000;
                }
                alarmCalendar.setTimeInMillis(mAlarmTime);
                String contentText;
                // Calendar field 1 is YEAR and field 6 is DAY_OF_YEAR. A different year shows
                // weekday, date, year and time. Another day in the same year shows the abbreviated
                // weekday, the date and the time. The same day shows only the time inside the
                // delay-to text. For example, a 23:57 alarm snoozed to 00:02 the next day takes
                // the middle branch.
                if (calendar.get(1) != alarmCalendar.get(1)) {
                    contentText = DateUtils.formatDateTime(this.context, mAlarmTime, 23);
                } else if (calendar.get(6) != alarmCalendar.get(6)) {
                    contentText = DateUtils.formatDateTime(this.context, mAlarmTime, 32787);
                } else {
                    contentText = String.format(this.context.getResources().getString(R.string.force_alert_delay_to), DateUtils.formatDateTime(this.context, mAlarmTime, 32769));
                }
                String mEventName = alertInfo.mEventName;
                // The location is added after two spaces only in the expanded view's text. The
                // collapsed content text keeps the time alone.
                StringBuilder sb = new StringBuilder(contentText);
                if (!TextUtils.isEmpty(alertInfo.mLocation)) {
                    sb.append("  ");
                    sb.append(alertInfo.mLocation);
                }
                PendingIntent pendingIntent = this.contentIntent;
                builder.setContentIntent(pendingIntent);
                // Marked ongoing so it cannot be swiped away, but auto-cancel still removes it
                // when tapped.
                builder.setOngoing(true);
                builder.setSmallIcon(this.smallIcon);
                builder.setOnlyAlertOnce(false);
                builder.setAutoCancel(true);
                builder.setContentText(contentText);
                builder.setContentTitle(mEventName);
                // The full-screen intent reuses the content intent. The true flag marks it high
                // priority.
                builder.setFullScreenIntent(pendingIntent, true);
                RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.layout_notification_force_remind);
                remoteViews.setTextViewText(R.id.notification_event_title, mEventName);
                remoteViews.setTextViewText(R.id.notification_content, sb);
                int cancelViewId = R.id.notification_cancel_remind;
                remoteViews.setTextViewText(cancelViewId, cancelText);
                remoteViews.setTextViewText(R.id.notification_delay_remind, delayTip);
                // The cancel button text takes the theme's couiColorPrimary. Its background tint
                // is that color at 15% alpha.
                int attrColor = COUIContextUtil.getAttrColor(new ContextThemeWrapper(this.context, R.style.ForceAlertTheme), com.support.appcompat.R.attr.couiColorPrimary);
                remoteViews.setTextColor(cancelViewId, attrColor);
                remoteViews.setColorStateList(cancelViewId, "setBackgroundTintList", ColorStateList.valueOf(ColorHelper.colorWithAlpha(0.15f, attrColor)));
                // The cancel button starts DismissAllAlarmsService with the force tag and the
                // event id. The event id cast to int is the request code, so each event gets its
                // own PendingIntent.
                Intent intent = new Intent(this.context, DismissAllAlarmsService.class);
                intent.putExtra("tag", "tag_force_remind");
                intent.putExtra("id", alertInfo.mEventId);
                // 201326592 combines PendingIntent.FLAG_IMMUTABLE and FLAG_UPDATE_CURRENT. A later
                // snooze for the same event replaces the extras.
                remoteViews.setOnClickPendingIntent(cancelViewId, PendingIntent.getService(this.context, (int) alertInfo.mEventId, intent, 201326592));
                builder.setCustomBigContentView(remoteViews);
                notification = builder.build();
            }
            if (notification != null) {
                // A notification exists only in the force branch, so the tag here is always
                // "tag_force_remind". The id is the event id narrowed to int.
                notificationManager.notify((alertInfo.mAlertFeatures & 16) == 0 ? "tag_normal_remind" : "tag_force_remind", (int) alertInfo.mEventId, notification);
            }
        }
        // DateFormat styles 3 and 2 are SHORT date and MEDIUM time.
        NoteLoggers.untitledLogger.log(Log.DEBUG, "l", "notifyByAlarmTime alertLater = " + DateFormat.getDateTimeInstance(3, 2).format(new Date(laterTime)));
    }

    @Override
    public final void onShown() {
        // Only logs; a shown alert needs no other action here.
        NoteLoggers.untitledLogger.log(Log.DEBUG, "l", "alertOnDestroy ");
    }
}
