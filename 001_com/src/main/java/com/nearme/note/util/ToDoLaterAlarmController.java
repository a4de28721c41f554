/*
 * Handles snooze ("later") alarms for single to-dos and reuses the parent's notification path
 * through sendAlarm. The batch entry points are turned off: getNextAlarmTime always returns 0, and
 * notifyByAlarmTime only logs. Work happens only through notifyByToDo, which loads one to-do by id
 * and re-alerts it under a wake lock.
 */
package com.nearme.note.util;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.nearme.note.appwidget.WidgetUtils;
import com.nearme.note.model.ToDoRepository;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.todo.entity.ToDo;

import java.text.DateFormat;
import java.util.Date;

public class ToDoLaterAlarmController extends ToDoAlarmController {
    private static final String TAG = ToDoLaterAlarmController.class.getSimpleName();


    public ToDoLaterAlarmController(Context context) {
        super(context);
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public long getNextAlarmTime() {
        // Always 0, so this controller never reports an upcoming alarm of its own. Snooze alarms
        // are set directly through setSystemAlarm.
        long time = 0;
        return time;
    }

    @Override
    public void notifyByAlarmTime(long alarmTime) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, " notifyByAlarmTime alarmTime: " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(new Date(alarmTime)));
    }

    @Override
    public void notifyByToDo(long alarmTime, String id) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, " notifyByAlarmTime alarmTime: " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(new Date(alarmTime)) + " , id = " + id);
        ToDoRepository.getInstance().getLaterTodoById(id, new ToDoRepository.ResultCallback() {

            @Override
            public void onResult(Object result) {
                ToDo toDo = (ToDo) result;
                // The alert is skipped if the to-do is gone, has no alarm, was moved to a time
                // after the snooze, or is complete. For example, a 09:00 to-do snoozed to 09:05
                // still fires, but one re-dated to 10:00 does not.
                if (toDo == null || toDo.getAlarmTime() == null || toDo.getAlarmTime().getTime() > alarmTime || toDo.isComplete()) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "notifyByToDo ToDo is null ,or AlarmTime is null , or  AlarmTime is greater than now, or toDo is complete ");
                    return;
                }
                PowerManager.WakeLock wakeLock = acquireWakeLock(mContext);
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);
                // The snooze time is passed on as the alarm time, so snoozing again goes five
                // minutes further (09:05 to 09:10). The same time is also compared with
                // sLastAlarmTime to decide between a force alert and a plain notification.
                sendAlarm(toDo, notificationManager, alarmTime, id);

                Intent it = new Intent();
                it.setAction("action_update_item_expired");
                mContext.sendBroadcast(it);
                WidgetUtils.sendTodoDataChangedBroadcast(mContext);

                releaseWakeLock(wakeLock);
            }
        });
    }
}
