/*
 * Dismisses one reminder: reads the "tag" and "id" extras, cancels every active notification with
 * that exact tag and id, then cancels the alarm broadcast to the AlarmUtils$AlarmReceiver
 * component under request code id. The handler logs and returns early if the NotificationManager,
 * the extras or the tag is missing, so nothing is cancelled then. Alarm cancellation also depends
 * on the schedule-alarm permission check.
 */
package com.oplus.forcealertcomponent;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;

import com.nearme.note.util.CommonPermissionUtils;
import com.oplus.note.logger.NoteLoggers;

public class DismissAllAlarmsService extends IntentService {
    public DismissAllAlarmsService() {
        super("DismissAllAlarmsService");
    }

    @Override
    public final void onHandleIntent(@NonNull Intent intent) {
        Context context = getApplicationContext();
        final NotificationManager nm = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            NoteLoggers.untitledLogger.log(3,"DismissAllAlarmsService","nm is null return");
            return;
        }
        BaseBundle bundle = intent.getExtras();
        if (bundle == null) {
            NoteLoggers.untitledLogger.log(3,"DismissAllAlarmsService"," bundle is null return");
            return;
        }
        String tag = bundle.getString("tag");
        // getLong yields 0 when "id" is absent, so a missing id targets notifications and the
        // alarm with id 0.
        long id = bundle.getLong("id");
        if (tag == null) {
            NoteLoggers.untitledLogger.log(3,"DismissAllAlarmsService"," tag is null return");
            return;
        }
        StatusBarNotification[] activeNotification = nm.getActiveNotifications();
        NoteLoggers.untitledLogger.log(4,"DismissAllAlarmsService","DismissAllAlarmsService onHandleIntent Tag = "
                + tag + "  , id = " + id + " ActiveNum = " + activeNotification.length);
        for (StatusBarNotification sbn : activeNotification) {
            // Both tag and id must match; null entries in the array are skipped.
            if (sbn != null && tag.equals(sbn.getTag()) && id == sbn.getId()) {
                NoteLoggers.untitledLogger.log(4,"DismissAllAlarmsService","cancelNotification, tag= " + tag + ", id= " + id
                        + ", sbn= " + sbn);
                nm.cancel(sbn.getTag(), sbn.getId());
            }
        }

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent baseIntent = new Intent();
        ComponentName componentName = new ComponentName(context,
                "com.nearme.note.util.AlarmUtils$AlarmReceiver");

        baseIntent.setComponent(componentName);
        // Rebuilt with the same component and request code so AlarmManager.cancel can match the
        // alarm set earlier; the long id is truncated to int, e.g. 4294967297 becomes 1.
        PendingIntent pendingInt = PendingIntent.getBroadcast(context, (int) id,
                baseIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Without schedule-alarm permission the alarm is left in place; the notifications above
        // are cancelled regardless.
        boolean hasAlarmPermission = CommonPermissionUtils.getScheduleAlarmEnabled(context);
        if (hasAlarmPermission) {
            alarmManager.cancel(pendingInt);
        }

    }
}
