/*
 * Keeps one AlarmController per ControllerType and routes both alarm scheduling and alarm delivery
 * through them. A static block registers the to-do, to-do-later and note controllers when the
 * class loads. init caches the system AlarmManager, which the controllers read through
 * getAlarmManager. The reset methods look up a controller and ask it to set its next exact alarm
 * on the disk-IO pool. AlarmReceiver handles two cases: on boot completion it resets every
 * controller and may then end the process, and on a fired alarm it dispatches to the matching
 * controller's notify method.
 */
package com.nearme.note.util;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.nearme.note.MyApplication;
import com.nearme.note.view.helper.UiHelper;
import com.oplus.note.logger.NoteLoggers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AlarmUtils {
    public static final String ALARM_TIME = "alarmTime";
    public static final String ALARM_TODO = "ALARM_TODO";
    public static final String ALARM_TYPE = "alarmType";

    /**
     * Flag for receiver when receiving a broadcast.
     * Should set a {@link android.app.PendingIntent} which intent
     * have this flag.
     */
    public static final int FLAG_RECEIVER_INCLUDE_BACKGROUND = 0x01000000;
    public static final String TAG = "AlarmUtils";
    /**
     * Null until init runs, so a controller calling getAlarmManager before then gets null.
     */
    private static AlarmManager sAlarmManager = null;
    /**
     * Filled once in the static block; getControllerMap returns this same instance, so any caller
     * edits are seen by all users.
     */
    private static ArrayMap<ControllerType, AlarmController> sControllerMap = new ArrayMap<>();
    private static boolean sIsInitialized = false;

    static {
        // Runs at class load, so MyApplication's app context must already be available the first
        // time AlarmUtils is touched.
        sControllerMap.put(ControllerType.TODO, new ToDoAlarmController(MyApplication.getAppContext()));
        sControllerMap.put(ControllerType.TODO_LATER, new ToDoLaterAlarmController(MyApplication.getAppContext()));
        sControllerMap.put(ControllerType.NOTE, new RichNoteAlarmController(MyApplication.getAppContext()));
    }

    private AlarmUtils() {
    }

    public static ArrayMap<ControllerType, AlarmController> getControllerMap() {
        return sControllerMap;
    }

    /**
     * Public entry to the private callback overload, which calls init itself.
     */
    public static void resetSystemAlarmsWithCallback(@NotNull ControllerType type,
                                                     ResetAlarmCallback callback) {
        resetSystemAlarms(type, callback);
    }

    public static AlarmManager getAlarmManager() {
        return sAlarmManager;
    }

    public static void init() {
        // Guard so that repeated calls from each reset path look up the AlarmManager only once.
        if (sIsInitialized) {
            return;
        }
        sAlarmManager = (AlarmManager) MyApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
        sIsInitialized = true;
    }

    public static void resetAllSystemAlarms() {
        resetSystemAlarms(ControllerType.TODO, null);
        resetSystemAlarms(ControllerType.NOTE, null);
    }

    public static void resetSystemAlarms(@NotNull ControllerType type) {
        init();
        resetSystemAlarms(type, null);
    }

    /**
     * Unlike resetSystemAlarms, the controller first runs updateNextAlarmTime before it reads the
     * next time. A type with no registered controller is ignored.
     */
    public static void resetSystemAlarmsAndCheck(@NotNull ControllerType type) {
        init();
        AlarmController alarmController = sControllerMap.get(type);
        if (alarmController != null) {
            alarmController.resetSystemAlarmsAndCheck(MyApplication.getAppContext(), type, null);
        }
    }

    /**
     * Passes the application context rather than the caller's. The controller work runs later on
     * the disk-IO pool, so this method returns before the alarm is set.
     */
    private static void resetSystemAlarms(@NotNull ControllerType type,
                                          @Nullable ResetAlarmCallback resetCallback) {
        init();
        AlarmController alarmController = sControllerMap.get(type);
        if (alarmController != null) {
            alarmController.resetSystemAlarms(MyApplication.getAppContext(), type, resetCallback);
        }
    }

    /**
     * AlarmController uses the ordinals as PendingIntent request codes, so reordering these
     * constants changes which existing pending intents are matched.
     */
    public enum ControllerType {
        NOTE, TODO, TODO_LATER,
    }

    /**
     * Callback after alarms are reset finished.
     */
    public interface ResetAlarmCallback {
        void onResetFinished();
    }

    public static class AlarmReceiver extends BroadcastReceiver {
        private static final String TAG = "AlarmReceiver";

        /**
         * Static and single-use: once killSelfCountDown counts it down, it stays open, and every
         * later await returns at once.
         */
        private static CountDownLatch mKillSelfLatch = new CountDownLatch(1);
        /**
         * Counts how many controllers have finished resetting after boot.
         */
        private AtomicInteger resetFinishedCount;

        public static void killSelfCountDown() {
            mKillSelfLatch.countDown();
        }

        private void doOnBootComplete(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_BOOT_COMPLETED)) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onReceive: boot completed");
                // With three registered types, only the callback whose increment reaches 3 goes on
                // to the kill check. A controller with no alarm to set never calls back, so the
                // count stays short and the process is not ended.
                final int controllerCount = getControllerMap().keySet().size();
                resetFinishedCount = new AtomicInteger(0);
                for (final ControllerType type : getControllerMap().keySet()) {
                    AlarmUtils.resetSystemAlarmsWithCallback(type, new ResetAlarmCallback() {
                        @Override
                        public void onResetFinished() {
                            if (resetFinishedCount.addAndGet(1) == controllerCount) {
                                try {
                                    // Waits up to 10 seconds; whether it timed out is not checked,
                                    // so execution continues either way.
                                    mKillSelfLatch.await(10L, TimeUnit.SECONDS);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // In sell-mode builds, unfinished SellModeReceiver work keeps the
                                // process alive.
                                if (UiHelper.isSellModeVersion(context)
                                        && SellModeReceiver.getIsReceiverWorkNotFinish()) {
                                    return;
                                }
                                killSelfIfNeeded(context);
                            }
                        }
                    });
                }
            } else {
                // A missing time reads as 0, which later skips both notify calls.
                long alarmTime = IntentParamsUtil.getLongExtra(intent, ALARM_TIME, 0L);
                ControllerType type;
                try {
                    // An unrecognized type name throws IllegalArgumentException, which is logged
                    // and ends handling of this broadcast.
                    type = ControllerType.valueOf(IntentParamsUtil.getStringExtra(intent, ALARM_TYPE));
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onReceive: time = " + alarmTime + ", type = " + type);
                } catch (IllegalArgumentException illegalArgumentException) {
                    NoteLoggers.untitledLogger.errorWithThrowable(TAG, "onReceive: ControllerType.valueOf error ",
                            illegalArgumentException);
                    return;
                }
                if (ControllerType.TODO_LATER == type) {
                    String todoId = IntentParamsUtil.getStringExtra(intent, AlarmUtils.ALARM_TODO);
                    if (getControllerMap().get(type) != null && alarmTime > 0) {
                        getControllerMap().get(type).notifyByToDo(alarmTime, todoId);
                    }
                    return;
                }
                // The next alarm is rescheduled on the disk-IO pool, so notifyByAlarmTime does not
                // wait for that to finish.
                resetSystemAlarmsAndCheck(type);
                if (getControllerMap().get(type) != null && alarmTime > 0) {
                    getControllerMap().get(type).notifyByAlarmTime(alarmTime);
                }
                NoteLoggers.opsLogger.log(Log.DEBUG, TAG, "alarm: " + type + ", " + alarmTime);
            }
        }

        /**
         * The process is killed unless the application context is a MyApplication that reports
         * itself alive; any other context type always leads to a kill.
         */
        private void killSelfIfNeeded(Context context) {
            boolean shouldKill = true;
            if (context.getApplicationContext() instanceof MyApplication) {
                shouldKill = !((MyApplication) context.getApplicationContext()).isAlive();
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "shouldKillSelf : " + shouldKill);
            if (shouldKill) {
                Process.killProcess(Process.myPid());
            }
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A new thread runs the work, so onReceive returns at once and the latch wait and
            // resets do not block the receiver's thread.
            new Thread(() -> doOnBootComplete(context, intent)).start();
        }
    }
}
