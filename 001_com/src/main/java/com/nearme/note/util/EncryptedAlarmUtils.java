/*
 * Keeps one process-wide instance that schedules and cancels a single exact alarm, set
 * BACKGROUND_TIME (300000 ms, five minutes) after the start call, which delivers a broadcast to
 * EncryptedAlarmReceiver. Start and cancel build the PendingIntent from the same receiver class
 * and request code 0, so a cancel matches what a start set. Both return quietly when exact-alarm
 * scheduling is not permitted.
 */
package com.nearme.note.util;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nearme.note.MyApplication;
import com.oplus.note.logger.NoteLoggers;

import java.text.DateFormat;
import java.util.Date;

public class EncryptedAlarmUtils {
    public static final long BACKGROUND_TIME = 300000;
    private static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(3, 2);
    public static final int FLAG_RECEIVER_INCLUDE_BACKGROUND = 16777216;
    private static final String TAG = "EncryptedAlarmUtils";
    /**
     * Created eagerly at class load, which also fetches the AlarmManager through
     * MyApplication.getAppContext(), so the application context must exist before first use.
     */
    private static EncryptedAlarmUtils mInstance = new EncryptedAlarmUtils();
    /**
     * Last scheduled trigger time in epoch milliseconds; 0 until a start succeeds and not reset by
     * cancel.
     */
    private long mAlarmTime;
    public AlarmManager mAlarmManager = (AlarmManager) MyApplication.getAppContext().getSystemService("alarm");

    private EncryptedAlarmUtils() {
    }

    public static EncryptedAlarmUtils getInstance() {
        return mInstance;
    }

    public void cancelEncryptedAlarm(Context context) {
        if (!CommonPermissionUtils.getScheduleAlarmEnabled(context)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "cancelEncryptedAlarm SCHEDULE_EXACT_ALARM permission not hold");
            return;
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "cancelEncryptedAlarm");
        // Uses the application context rather than the argument so the PendingIntent equals the
        // one startEncryptedAlarm registered.
        this.mAlarmManager.cancel(getPendingIntent(MyApplication.getAppContext()));
    }

    public long getAlarmTime() {
        return this.mAlarmTime;
    }

    @SuppressLint({"WrongConstant"})
    public PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, EncryptedAlarmReceiver.class);
        intent.addFlags(FLAG_RECEIVER_INCLUDE_BACKGROUND);
        return PendingIntent.getBroadcast(context, 0, intent, 1140850688);
    }

    public void startEncryptedAlarm(Context context) {
        if (!CommonPermissionUtils.getScheduleAlarmEnabled(context)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startEncryptedAlarm SCHEDULE_EXACT_ALARM permission not hold");
            return;
        }
        // For example, a call at 1,000,000 ms gives a trigger at 1,300,000 ms.
        this.mAlarmTime = System.currentTimeMillis() + BACKGROUND_TIME;
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, new StringBuilder("startEncryptedAlarm: time=") + DATE_FORMAT.format(new Date(this.mAlarmTime)));
        // A repeated start replaces the earlier alarm, because AlarmManager treats an equal
        // PendingIntent as the same alarm.
        this.mAlarmManager.setExactAndAllowWhileIdle(0, this.mAlarmTime, getPendingIntent(MyApplication.getAppContext()));
    }
}
