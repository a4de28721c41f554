package com.nearme.note.util;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.TextUtils;
import android.util.Log;


import com.nearme.note.util.AlarmUtils.ControllerType;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.todo.entity.ToDo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>Base class handles wake lock and alarm details. Known implementations
 * include rich notes and to do.</p>
 *
 * <p>By overriding {@link #notifyByAlarmTime(long)},
 * different usages should be made when alarms are fired.</p>
 *
 * <p>Typical usage in notifying time on alarms are:
 *  <li>On {@link #updateNextAlarmTime()} methods,
 *  the next alarm time is updated.</li>
 *  <li>Using {@link #getNextAlarmTime()} to get the next
 *  alarm time to set.</li>
 *  <li>After change happened, application needs to reset
 *  system alarm with {@link #setSystemAlarm(Context, AlarmUtils.ControllerType, long)},
 *  and {@link #cancelSystemAlarm(Context, AlarmUtils.ControllerType)} is used when alarm is clear.
 *  {@code resetSystemAlarms} setting system alarm with latest alarms.</li>
 * </p>
 *
 * @see AlarmUtils.AlarmReceiver#onReceive(Context, Intent)
 * @see AlarmUtils
 * @see AlarmUtils#resetSystemAlarms(AlarmUtils.ControllerType)
 */
public abstract class AlarmController<T> {

    private static final String TAG = "AlarmController";

    public static final String DATA_FROM_NOTIFICATION = "data_from_notification";
    public static final String DATA_FROM_LOCKSCREEN_CARD_NOTIFICATION = "data_from_lockscreen_card_notification";

    /**
     * Timeout of the wake lock acquired in
     * {@link #acquireWakeLock(Context)}.
     */
    protected static final long WAKE_LOCK_TIMEOUT = 60 * 1000L;

    /**
     * Acquire {@link android.os.PowerManager.WakeLock}.
     *
     * @param context The context to get
     * {@link PowerManager}
     */
    @Nullable
    public WakeLock acquireWakeLock(@NotNull Context context) {
        // Returns null when the power service is unavailable; callers must handle a null lock.
        PowerManager powerManager = (PowerManager) (context.getSystemService(Context.POWER_SERVICE));
        if (powerManager == null) {
            return null;
        }

        // Wakes the screen at full brightness and keeps it on briefly after release, so the alarm
        // notification can be seen.
        WakeLock wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "acquireWakeLock");

        // The timeout makes the lock release itself after 60 s (60 * 1000 ms) even if
        // releaseWakeLock is never called.
        wakeLock.acquire(WAKE_LOCK_TIMEOUT);
        return wakeLock;
    }

    /**
     * Cancel system alarm.
     *
     * @param context The context to construct a
     * {@link PendingIntent}
     * @param type    The controller type of canceling operation,
     *                such as canceling to do alarm or notes alarm
     * @see #getPendingIntent(Context, long, ControllerType)
     */
    public void cancelSystemAlarm(@NotNull Context context, @NotNull ControllerType type) {
        // Without the exact-alarm permission nothing is cancelled; any alarm set earlier stays in
        // place.
        if (!CommonPermissionUtils.getScheduleAlarmEnabled(context)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "cancelSystemAlarm SCHEDULE_EXACT_ALARM permission not hold");
            return;
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "cancelSystemAlarm");
        // Time 0 leaves out the time extra. Cancelling still matches, because the request code
        // (type ordinal) and the intent filter fields are the same.
        PendingIntent pendingIntent = getPendingIntent(context, 0, type);
        AlarmManager alarmManager = AlarmUtils.getAlarmManager();
        alarmManager.cancel(pendingIntent);
    }

    @NotNull
    @SuppressLint("WrongConstant")
    public PendingIntent getPendingIntent(@NotNull Context context, long alarmTime, @NotNull ControllerType type) {
        Intent intent = new Intent(context, AlarmUtils.AlarmReceiver.class);
        // A non-positive time is left out, so the receiver reads 0 and skips notifying.
        if (alarmTime > 0) {
            intent.putExtra(AlarmUtils.ALARM_TIME, alarmTime);
        }
        intent.putExtra(AlarmUtils.ALARM_TYPE, type.name());
        // Lets the broadcast reach the receiver even when the app is in the background.
        intent.addFlags(AlarmUtils.FLAG_RECEIVER_INCLUDE_BACKGROUND);
        // FLAG_CANCEL_CURRENT drops any earlier intent with the same code, so stale extras never
        // fire. Reordering the enum changes the request codes.
        return PendingIntent.getBroadcast(context, type.ordinal(), intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Get next alarm time.
     *
     * @return Next alarm time in millisecond
     * or a non-positive value if no alarm has set
     */
    public abstract long getNextAlarmTime();

    /**
     * The alarm trigger method.
     * Notification should be made in {@code context} in this method.
     *
     * @param alarmTime The trigger item's alarm time
     */
    public abstract void notifyByAlarmTime(long alarmTime);

    /**
     * todo later 时间触发
     */
    public void notifyByToDo(long alarmTime, String todoId) {

    }

    /**
     * Release the wake lock.
     *
     * @param wakeLock The wake lock needs to be released
     * to avoid consuming device's power
     */
    public void releaseWakeLock(WakeLock wakeLock) {
        if (wakeLock == null) {
            return;
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "releaseWakeLock");
        wakeLock.release();
    }

    /**
     * Reset system alarms of a certain type.
     *
     * @param context       The context to construct a
     *                      to set system alarm
     * @param type          The controller type which will be operated,
     *                      such as to do alarms or rich notes alarms
     * @param resetCallback The callback will be called after the alarm is set
     */
    public void resetSystemAlarms(@NotNull Context context, @NotNull ControllerType type, @Nullable AlarmUtils.ResetAlarmCallback resetCallback) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "resetSystemAlarms, type = " + type);
        // Runs on the disk IO pool, because getNextAlarmTime may read storage.
        AppExecutors.getInstance().executeTaskInDiskIO(new AppExecutors.Task<Object>() {
            @Override
            public Object execute() {
                long alarmTime = getNextAlarmTime();
                // With no future alarm, nothing is set and the callback is never called; callers
                // counting callbacks will not finish.
                if (alarmTime <= 0) {
                    return null;
                }
                setSystemAlarm(context, type, alarmTime);
                if (resetCallback != null) {
                    resetCallback.onResetFinished();
                }
                return null;
            }

            @Override
            public void onResult(Object result) {
            }
        });
    }

    /**
     * Reset system alarms of a certain type, after updating the next alarm time.
     *
     * @param context       The context to construct a
     *                      to set system alarm
     * @param type          The controller type which will be operated,
     *                      such as to do alarms or rich notes alarms
     * @param resetCallback The callback will be called after the alarm is set
     */
    public void resetSystemAlarmsAndCheck(@NotNull Context context, @NotNull ControllerType type, @Nullable AlarmUtils.ResetAlarmCallback resetCallback) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "resetSystemAlarmsAndCheck, type = " + type);
        AppExecutors.getInstance().executeTaskInDiskIO(new AppExecutors.Task<Object>() {
            @Override
            public Object execute() {
                // Updates the next time before reading it, so an alarm that just fired is not set
                // again.
                updateNextAlarmTime();
                long alarmTime = getNextAlarmTime();
                if (alarmTime <= 0) {
                    return null;
                }
                setSystemAlarm(context, type, alarmTime);
                if (resetCallback != null) {
                    resetCallback.onResetFinished();
                }
                return null;
            }

            @Override
            public void onResult(Object result) {
            }
        });
    }

    /**
     * Set system alarm.
     *
     * @param context   The context will be used to check the permission
     *                  and construct {@link PendingIntent}
     * @param type      The controller type which will be operated,
     *                  such as to do alarms or rich notes alarms
     * @param alarmTime The time in millisecond to wake up the system
     */
    @SuppressLint("ScheduleExactAlarm")
    public void setSystemAlarm(@NotNull Context context, @NotNull ControllerType type, long alarmTime) {
        if (!CommonPermissionUtils.getScheduleAlarmEnabled(context)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setSystemAlarm SCHEDULE_EXACT_ALARM permission not hold");
            return;
        }
        // Logs the requested time in milliseconds.
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setSystemAlarm: time=" + alarmTime);
        PendingIntent pendingIntent = getPendingIntent(context, alarmTime, type);
        AlarmManager alarmManager = AlarmUtils.getAlarmManager();
        // RTC_WAKEUP uses wall-clock time and wakes the device; it also fires in Doze idle.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
    }

    /**
     * Update next alarm time.
     *
     * <p>Each implementation should overrides
     * this method to update the alarm which will be set.
     * </p>
     */
    public void updateNextAlarmTime() {
    }

    @SuppressLint({"WrongConstant", "ScheduleExactAlarm"})
    public void setSystemAlarm(@NotNull Context context, @NotNull ControllerType type, long alarmTime, ToDo toDo) {
        if (!CommonPermissionUtils.getScheduleAlarmEnabled(context)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setSystemAlarm todo SCHEDULE_EXACT_ALARM permission not hold");
            return;
        }
        String todoId = toDo.getLocalId().toString();

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setSystemAlarm: time=" + alarmTime + " , todoId = " + todoId);
        Intent intent = new Intent(context, AlarmUtils.AlarmReceiver.class);
        if (alarmTime > 0) {
            intent.putExtra(AlarmUtils.ALARM_TIME, alarmTime);
        }
        if (!TextUtils.isEmpty(todoId)) {
            intent.putExtra(AlarmUtils.ALARM_TODO, todoId);
        }
        intent.putExtra(AlarmUtils.ALARM_TYPE, type.name());
        intent.addFlags(AlarmUtils.FLAG_RECEIVER_INCLUDE_BACKGROUND);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, toDo.getIdentification(), intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = AlarmUtils.getAlarmManager();
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
    }
}
