package com.nearme.note.util;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nearme.note.MyApplication;
import com.nearme.note.appwidget.WidgetUtils;
import com.nearme.note.cardwidget.provider.NoteCardWidgetProvider;
import com.nearme.note.main.MainActivity;
import com.nearme.note.model.ToDoRepository;
import com.nearme.note.remind.RepeatDataHelper;
import com.nearme.note.remind.RepeatManage;
import com.ixlalor.note.R;
import com.oplus.forcealertcomponent.AlertCallback;
import com.oplus.forcealertcomponent.AlertInfo;
import com.oplus.forcealertcomponent.DismissHandler;
import com.oplus.forcealertcomponent.ForceAlertHelper;
import com.oplus.forcealertcomponent.ForceAlertLockScreen;
import com.oplus.forcealertcomponent.ForceAlertNotification;
import com.oplus.forcealertcomponent.NotificationInfo;
import com.oplus.forcealertcomponent.ScreenTopStartTask;
import com.oplus.forcealertcomponent.ScreenTopWindow;
import com.oplus.note.audioplayer.AudioPlayerManager;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.todo.entity.ToDo;
import com.oplus.note.utils.DateFormatUtils;
import com.oplus.todo.search.TodoSearchManager;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待办提醒任务功能类
 */
public class ToDoAlarmController extends AlarmController<ToDo> {
    private static final String TAG = ToDoAlarmController.class.getSimpleName();

    /**
     * Intent extra key that carries the to-do's local id as a string, both in the notification's
     * content intent and in the force-alert click intent.
     */
    public static final String DATA_UUID = "data_uuid";

    private static final String KEY_ALERTS_DELAY_BY_CALL = "preferences_alerts_delay_by_call";
    private static final String ALERTS_PRETERENCES_NAME = "preferences_alerts_name_by_call";

    /**
     * Protected so the snooze subclass can use the same context for wake locks, the notification
     * manager and broadcasts.
     */
    protected Context mContext;

    private ToDoRepository mToDoRepository;

    public ToDoAlarmController(Context context) {
        this.mContext = context;
        this.mToDoRepository = ToDoRepository.getInstance();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns null for a null to-do. The request code is the to-do's identification, the same
     * number used as the notification id, so each to-do gets its own PendingIntent.
     * FLAG_UPDATE_CURRENT replaces the extras when the same to-do is notified again.
     */
    private PendingIntent getContentIntent(ToDo toDo, boolean flagForceAlert) {
        if (toDo == null) {
            return null;
        }
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("data_from_notification", true);
        intent.putExtra(DATA_UUID, toDo.getLocalId().toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 用于进行锁屏卡片通知点击跳转的判断
        if (flagForceAlert) {
            // This extra is only set on the intent given to the force-alert notification; the
            // plain notification path passes false.
            intent.putExtra("data_from_lockscreen_card_notification", true);
        }
        int notificationId = toDo.getIdentification(); // 通知编号
        return PendingIntent.getActivity(mContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 构建通知
     */
    private Notification getNotification(ToDo dataBean) {
        if (dataBean == null) {
            return null;
        }
        // 点击通知的跳转
        PendingIntent contentIntent = getContentIntent(dataBean, false);
        // The notification goes to the "NoteCollectReceiveProcess" channel with no timestamp and
        // uses the to-do content as its title. Auto-cancel removes it once tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "NoteCollectReceiveProcess")
                .setShowWhen(false)
                .setContentTitle(dataBean.getContent())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        builder.setSmallIcon(ExtensionsKt.getApplicationIcon(mContext, true));
        Notification notification = builder.build();
        return notification;
    }

    @Override
    public long getNextAlarmTime() {
        ToDo toDo = mToDoRepository.getNextAlarm();
        long time = -1;
        if (toDo != null && toDo.getNextAlarmTime() != null) {
            time = toDo.getNextAlarmTime().getTime();
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "witer getNextAlarmTime =" + DateFormatUtils.formatTime(mContext, time, true));
        return time;
    }

    /**
     * 根据提醒时间来进行查询，并发送通知
     */
    @Override
    public void notifyByAlarmTime(long alarmTime) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, " notifyByAlarmTime alarmTime: " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(new Date(alarmTime)));
        ToDoRepository.getInstance().getAllByAlarmTime(alarmTime, new ToDoRepository.ResultCallback() {
            @Override
            public void onResult(Object result) {
                List<ToDo> dataBeans = (List<ToDo>) result;
                if (dataBeans == null || dataBeans.isEmpty()) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "notifyByAlarmTime onResult return");
                    return;
                }
                // The wake lock is held across the whole loop, the database update and the
                // broadcasts, and it is released only at the end of the callback.
                PowerManager.WakeLock wakeLock = acquireWakeLock(mContext);
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);
                ArrayList<ToDo> needUpdatedDataBeans = new ArrayList<>();
                for (ToDo dataBean : dataBeans) {
                    // A repeating to-do has its next occurrence computed from the alarm time that
                    // fired, not from the current clock. It is only advanced, counted down and
                    // marked reminded when a positive time comes back. It is queued for the
                    // database write even when no positive time comes back.
                    if (RepeatDataHelper.INSTANCE.isRepeat(dataBean)) {
                        // 获取下一次重复提醒的时间
                        long nextAlarmTime = RepeatManage.nextAlarmTimeByRepeat(RepeatDataHelper.INSTANCE.getRepeatData(dataBean), alarmTime);
                        if (nextAlarmTime > 0) {
                            dataBean.setNextAlarmTime(new Date(nextAlarmTime));
                            // 更改该重复事项 剩余重复次数
                            RepeatDataHelper.INSTANCE.setEndRepeatNumberLess(dataBean);
                            dataBean.setReminded(true);
                        }
                        needUpdatedDataBeans.add(dataBean);
                    }
                    // Every due to-do is notified, whether or not it repeats.
                    sendAlarm(dataBean, notificationManager, alarmTime, dataBean.getLocalId().toString());
                }
                if (!needUpdatedDataBeans.isEmpty()) {
                    // All the repeating to-dos are written in one batch, and only when at least
                    // one was seen.
                    ToDoRepository.getInstance().updateAllNoTimestamp(needUpdatedDataBeans);
                }
                Intent it = new Intent();
                it.setAction("action_update_item_expired");
                // Tells listeners for "action_update_item_expired" and the to-do widgets that the
                // items may have changed state.
                mContext.sendBroadcast(it);
                WidgetUtils.sendTodoDataChangedBroadcast(mContext);

                releaseWakeLock(wakeLock);
            }
        });
    }

    /**
     * Does nothing if no notification can be built. The id parameter is not read here. The
     * force-alert path is taken only when the to-do asks for a forced reminder and the app can
     * draw overlays; otherwise a plain notification is posted.
     */
    public void sendAlarm(ToDo dataBean, NotificationManagerCompat notificationManager, long alarmTime, String id) {
        int notificationId = dataBean.getIdentification(); // 获取通知id
        Notification notification = getNotification(dataBean);
        if (notification != null) {
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.log(Log.DEBUG, TAG, "onReceive: notifyToDoByAlarmTime: notificationId=" + notificationId);
            if (dataBean.getForceReminder() && Settings.canDrawOverlays(mContext)) {
                PendingIntent contentIntent = getContentIntent(dataBean, true);
                AlertCallback alertCallback = new AlertCallback() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onLater() {
                        // 稍后
                        ToDoAlarmController that = ToDoAlarmController.this;
                        that.setSystemAlarm(that.mContext, AlarmUtils.ControllerType.TODO_LATER, alarmTime + 5 * 60 * 1000, dataBean);
                    }

                    @Override
                    public void onCancel() {
                        // 取消
                    }

                    @Override
                    public void onClick() {
                        try {
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("data_from_notification", true);
                            intent.putExtra(DATA_UUID, dataBean.getLocalId().toString());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            NoteLoggers.untitledLogger.error(TAG, " onClick e.getMessage: " + e.getMessage());
                        }
                    }
                };
                // The force-alert UI needs a positive alarm time. If the to-do has none, this
                // branch shows nothing at all, not even a plain notification.
                if (dataBean.getAlarmTime() != null && dataBean.getAlarmTime().getTime() > 0) {
                    Context context = mContext;
                    String title = dataBean.getContent();
                    IconCompat applicationIcon = ExtensionsKt.getApplicationIcon(mContext, true);
                    String appName = mContext.getResources().getString(R.string.app_name);
                    // When several to-dos share one alarm time, only the first one reaches the
                    // force-alert UI. Each later one with the same alarmTime gets a plain
                    // notification instead, because sLastAlarmTime is set after the first one.
                    if (alarmTime == ForceAlertHelper.sLastAlarmTime) {
                        logger.log(Log.DEBUG, "l", "showForceAlertUI alarmTime == sLastAlarmTime, show notification");
                        notificationManager.notify(notificationId, notification);
                        StatisticsUtils.setEventShowNotification(mContext);
                    } else {
                        NotificationInfo info = new NotificationInfo(title, "", 0L, 0L, alarmTime, notificationId, false, 16);
                        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                        // Falls back to a fixed internal media URI when the system has no default
                        // alarm sound.
                        Uri uri = sound == null ? Uri.parse("content://media/internal/audio/media/75") : sound;
                        AlertInfo alertInfo = new AlertInfo();
                        alertInfo.title = info.mEventName;
                        alertInfo.secondaryText = "";
                        alertInfo.primaryText = info.mLocation;
                        alertInfo.contentUri = uri;
                        alertInfo.icon = applicationIcon;
                        ForceAlertNotification mForceAlertNotification = new ForceAlertNotification(notificationManager, notificationId, alarmTime, alertCallback, context, info, uri, contentIntent, applicationIcon, appName);
                        logger.log(Log.DEBUG, "l", "showForceAlertUI listener: " + mForceAlertNotification);
                        // Each check below that fails leaves this labeled block with break, so no
                        // alert UI is shown. sLastAlarmTime is still recorded after the block.
                        showAlert:
                        {
                            if (context == null) {
                                logger.log(Log.WARN, "l", "context == null || dataBean == null || listener == null .");
                                break showAlert;
                            }
                            int superPowerSaveMode;
                            try {
                                // Reads the per-user setting through a hidden Settings.System
                                // method found by reflection, using user 0 and a default of 0. Any
                                // reflection or invoke failure counts as mode off.
                                Method method = Settings.System.class.getDeclaredMethod("getIntForUser", ContentResolver.class, String.class, int.class, int.class);
                                superPowerSaveMode = (Integer) method.invoke(null, context.getContentResolver(), "super_powersave_mode_state", 0, 0);
                            } catch (Exception e2) {
                                NoteLoggers.untitledLogger.errorWithThrowable("l", "isSuperPowerSaveMode error. ", e2);
                                superPowerSaveMode = 0;
                            }

                            logger.log(Log.DEBUG, "l", "superPowerSaveMode = " + superPowerSaveMode);
                            // In super power save mode the alert is shown only if this app's
                            // package name appears as "packageName" in the JSON app list. The list
                            // is searched from its end. An empty list or a parse error leaves the
                            // flag false, so the alert is dropped.
                            if (superPowerSaveMode != 0) {
                                boolean isSuperPowerSaveApp = false;
                                String desktopAppListJson = Settings.System.getString(context.getContentResolver(), "super_power_save_desktop_app_list");
                                logger.log(Log.INFO, "l", "isSuperPowerSaveApp: desktopAppListJson = " + desktopAppListJson);
                                if (!TextUtils.isEmpty(desktopAppListJson)) {
                                    try {
                                        JSONArray jsonArray = new JSONArray(desktopAppListJson);
                                        for (int i = jsonArray.length() - 1; i >= 0; i--) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            if (TextUtils.equals(context.getPackageName(), jsonObject.getString("packageName"))) {
                                                isSuperPowerSaveApp = true;
                                                break;
                                            }
                                        }
                                    } catch (JSONException e3) {
                                        e3.printStackTrace();
                                    }
                                    if (isSuperPowerSaveApp) {
                                        logger.log(Log.INFO, "l", "Current app is a super power save desktop app");
                                    } else {
                                        logger.log(Log.INFO, "l", "Current app is not a super power save desktop app");
                                    }
                                }
                                if (!isSuperPowerSaveApp) {
                                    logger.log(Log.DEBUG, "l", "showForceAlertUI, isSuperPowerSaveMode & is not super power save desktopapp, so abort this show operation ");
                                    break showAlert;
                                }
                            }

                            boolean isInBreathMode;
                            try {
                                // A value of exactly 1 means breath mode is on, and the alert is
                                // not shown. A missing setting or a read error counts as off.
                                isInBreathMode = Settings.Secure.getInt(context.getContentResolver(), "op_breath_mode_status", 0) == 1;
                            } catch (Exception e4) {
                                logger.e("l", " isInBreathMode " + e4.toString());
                                isInBreathMode = false;
                            }
                            if (isInBreathMode) {
                                logger.log(Log.DEBUG, "l", "showForceAlertUI, in breathe mode not show alert ui");
                                break showAlert;
                            }

                            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
                            boolean isLockScreen = keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
                            logger.log(Log.DEBUG, "l", "isLockScreen = " + isLockScreen);
                            // An unlocked device that is not a Flamingo small screen gets a
                            // top-of-screen window. A locked device or a small screen gets the
                            // lock-screen alert instead.
                            if (!isLockScreen && !ContinueUtils.isFlamingoSmallScreen(context)) {
                                logger.log(Log.DEBUG, "l", "ScreenTopWindow.showTopWindow");
                                // Only one top window is shown at a time. A second alert that
                                // arrives while one is showing is dropped, apart from the log
                                // line.
                                if (ScreenTopWindow.isShowing) {
                                    logger.log(Log.WARN, "ScreenTopWindow", " ScreenTopWindow is showing!");
                                } else {
                                    // The window is kept as a static singleton. When an instance
                                    // already exists, only its alertInfo is replaced; the context,
                                    // callback and dismiss handler from its first creation are
                                    // kept.
                                    ScreenTopWindow temp = ScreenTopWindow.instance;
                                    if (temp == null) {
                                        temp = new ScreenTopWindow();
                                        temp.isTouchable = false;
                                        temp.isFocusable = false;
                                        temp.dismissHandler = new DismissHandler(temp, Looper.getMainLooper());
                                        temp.context = context;
                                        temp.alertInfo = alertInfo;
                                        temp.callback = mForceAlertNotification;
                                        ScreenTopWindow.instance = temp;
                                    } else {
                                        temp.alertInfo = alertInfo;
                                    }
                                    ScreenTopWindow topWindow = ScreenTopWindow.instance;
                                    // Starting the window is posted to the main looper's handler,
                                    // so it runs on the UI thread and not in this callback's
                                    // thread.
                                    topWindow.dismissHandler.post(new ScreenTopStartTask(topWindow));
                                }
                            } else {
                                logger.log(Log.DEBUG, "l", "ForceAlertLockScreen.start");
                                ForceAlertLockScreen.start(context, alertInfo, mForceAlertNotification);
                            }
                            logger.log(Log.DEBUG, "AudioPlayerManager", "pausePlayForce...");
                            // Any audio that the app is playing is paused so that the alert can be
                            // heard.
                            if (!AudioPlayerManager.INSTANCE.isPlaying()) {
                                logger.log(Log.DEBUG, "AudioPlayerManager", "pausePlayForce ,return not playing");
                            } else {
                                AudioPlayerManager.INSTANCE.pausePlay(false);
                            }
                        }
                        ForceAlertHelper.sLastAlarmTime = alarmTime;
                    }
                }
            } else {
                // 发送通知
                notificationManager.notify(notificationId, notification);
                StatisticsUtils.setEventShowNotification(mContext);
            }
            // These refreshes run after every notification, plain or forced: the card widget, the
            // local "refresh_flamingo_list" broadcast with the to-do's local id, and the search
            // index.
            NoteCardWidgetProvider.Companion.getInstance().postUIToCard(false);

            Intent intent = new Intent("com.oplus.note.intent.action.refresh_flamingo_list");
            intent.putExtra("localId", dataBean.getLocalId().toString());
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
            TodoSearchManager.updateSearchData(true, false);
        }
    }

    /**
     * 设置所有重复事项的下次alarm时间
     */
    @Override
    public void updateNextAlarmTime() {
        List<ToDo> toDos = mToDoRepository.getAllData();
        ArrayList<ToDo> needUpdatedDataBeans = new ArrayList<>();
        for (ToDo dataBean : toDos) {
            if (RepeatDataHelper.INSTANCE.isRepeat(dataBean)) {
                // 若时间戳和提醒时间均已过去
                if (System.currentTimeMillis() > dataBean.getTimestamp().getTime()
                        && System.currentTimeMillis() > dataBean.getAlarmTime().getTime()) {
                    // The next occurrence is computed from the to-do's own alarm time. A stored
                    // null next time is treated as -1 for the comparison.
                    long nextAlarmTimeByRepeat = RepeatManage.nextAlarmTimeByRepeat(RepeatDataHelper.INSTANCE.getRepeatData(dataBean), dataBean.getAlarmTime().getTime());
                    long nextAlarmTime = -1;
                    if (dataBean.getNextAlarmTime() != null) {
                        nextAlarmTime = dataBean.getNextAlarmTime().getTime();
                    }
                    // Only changed items are written. A computed -1 is stored as null, so an item
                    // that already had null and still gets -1 is left alone.
                    if (nextAlarmTimeByRepeat != nextAlarmTime) {
                        dataBean.setNextAlarmTime((nextAlarmTimeByRepeat != -1 ? new Date(nextAlarmTimeByRepeat) : null));
                        needUpdatedDataBeans.add(dataBean);
                    }
                }
            }
        }
        mToDoRepository.updateAllByCurrentThread(needUpdatedDataBeans);
    }
}
