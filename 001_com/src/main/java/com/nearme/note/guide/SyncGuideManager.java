/*
 * Decides whether a sync guide tip is shown in the head area of an InfoNotifyController, and which
 * tip. The shared state lives in one SyncStatus: message holds the network type, priority holds
 * the auto-sync switch state, count holds the number of dirty notes or to-dos, and state holds the
 * last chosen tip. Construction registers a network receiver, which stays registered until release
 * is called. Counting runs in AsyncInitTask or in executor runnables, and view updates are posted
 * back to the UI thread. Taps on a tip arrive through onSyncTipsClick and open settings or
 * dialogs, or trigger a sync.
 */
package com.nearme.note.guide;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;

import com.nearme.note.DialogFactory;
import com.nearme.note.db.AppDatabase;
import com.nearme.note.logic.NoteSyncProcess;
import com.nearme.note.model.RichNoteRepository;
import com.nearme.note.model.ToDoRepository;
import com.nearme.note.util.CheckNextAlarmUtils;
import com.nearme.note.util.CloudSyncTrigger;
import com.nearme.note.util.MbaUtils;
import com.nearme.note.util.NetworkUtils;
import com.nearme.note.util.PrivacyPolicyHelper;
import com.nearme.note.view.InfoNotifyBoard;
import com.nearme.note.viewmodel.ToDoViewModel;
import com.oplus.epona.EponaModuleChecker;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.os.OsConfigurations;

public class SyncGuideManager implements View.OnClickListener, StateCallbackListener {
    private static final String TAG = "SyncGuideManager";

    private final Context mContext;

    /**
     * May be null at construction; the show and hide methods then skip the view work and only
     * update mSyncTipsData.
     */
    private InfoNotifyController mInfoNotifyController;

    @VisibleForTesting
    final BroadcastReceiver mNetworkStateReceiver = new NetworkStateReceiver(this);

    @VisibleForTesting
    final SyncStatus mSyncTipsData;

    @VisibleForTesting
    boolean mIsNote = false;

    private DialogFactory mDialogFactory;

    /**
     * Set only by the to-do constructor; when it is null, to-do counts are 0 and no tip is drawn
     * from a count.
     */
    private ToDoViewModel mToDoViewModel;

    /**
     * Handed out through getCloudSyncStateCallback to the switch status query started after a
     * connectivity change.
     */
    private NoteSyncProcess.CloudSyncStateCallback mCloudSyncStateCallback = new NoteSyncProcess.CloudSyncStateCallback() {
        @Override
        public void refreshViewState(int state) {
            // A state of 0 counts as switch closed without reading the switch. The redraw
            // uses the cached count, so refreshSyncCount has to run before this callback.
            boolean isCloudSyncClose = true;
            if (state != 0) {
                isCloudSyncClose = NoteSyncProcess.isCloudSyncSwitchClose(mContext);
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "mCloudSyncStateCallback refreshViewState isCloudSyncClose: " + isCloudSyncClose + " state: " + state);
            if (!isCloudSyncClose) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "mCloudSyncStateCallback mSyncTipsData:" + mSyncTipsData);
                // With a count of 0, refreshTipsView does nothing, so a tip already on screen
                // stays as it is.
                refreshTipsView(mSyncTipsData.count);
            }
        }

        @Override
        public void refreshModuleState(boolean moduleState) {
        }
    };

    /**
     * Returns true and hides the guide only when the last tip was ALLOW_SYNC_MOBILE and the switch
     * state is 1 (AUTO_SYNC_STATE_TYPE_END); the caller then skips the full state check.
     */
    private boolean checkMobileSyncState(SyncState syncState, int autoSyncState) {
        if (SyncState.ALLOW_SYNC_MOBILE == syncState && 1 == autoSyncState) {
            hideSyncGuideView();
            return true;
        }
        return false;
    }

    private void init() {
        registerNetStateReceiver();
        mSyncTipsData.message = NetworkUtils.getNetworkType(mContext);
        // Priority starts at -1, which matches no AUTO_SYNC_STATE_TYPE value, so checkNetSyncState
        // yields NO_TIPS until updateSyncSwitchState stores a real value.
        updateSyncSwitchState(-1);
        if (mInfoNotifyController != null) {
            // Registers this manager so taps on the tip view reach onSyncTipsClick.
            mInfoNotifyController.addStateCallbacks(this);
        }
    }

    private void initTipsViewClickListener(View.OnClickListener listener) {
        if (mInfoNotifyController != null) {
            mInfoNotifyController.setHeadLayoutClickListener(listener);
        }
    }

    /**
     * Decides, from the last tip and a fresh network type, whether that tip no longer applies.
     * Example: ERROR_NO_NETWORK with netType "wifi" is not in the no-connection list, so it
     * returns true and the tip is hidden. Any other state, including NO_TIPS, returns false.
     */
    private boolean isNeedHideView(Context context, SyncState syncState, String netType) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isNeedHideView syncState = " + syncState + " netType = " + netType);
        switch (syncState) {
            case ALLOW_SYNC_MOBILE:
                return "wifi".equals(netType);
            case ERROR_NO_WLAN:
                return NetworkUtils.isWifiConnected(context);
            case ERROR_NO_NETWORK:
                return !("no_connect".equals(netType) || "none".equals(netType) || "no_conn_wifi".equals(netType));
            default:
                return false;
        }
    }

    /** The UI-thread half of updateNotifyView (SyncGuideRunnable). */
    public static void applySyncGuideState(SyncGuideManager manager, boolean haveNextTime, Boolean syncEnable, Boolean hasData) {
        manager.updateNotifyState(haveNextTime, syncEnable, hasData);
    }

    /**
     * If an alarm is pending and there is a controller, the guide is shown with the notification
     * permission tip; if there is no controller, nothing happens. With no pending alarm,
     * syncEnable hides the guide; otherwise hasData decides between showing and hiding it.
     */
    private void updateNotifyState(boolean haveNextTime, Boolean syncEnable, Boolean hasData) {
        if (haveNextTime) {
            if (mInfoNotifyController != null) {
                NoteLoggers.untitledLogger.error(TAG, "updateHeadTips");
                showSyncGuidView(true);
                mInfoNotifyController.updateHeadTips(SyncState.NO_NOTIFICATION_PERMISSION, 0);
                return;
            }
            return;
        }
        if (syncEnable) {
            hideSyncGuideView();
        } else {
            showSyncGuidView(hasData);
        }
    }

    /**
     * The state starts as NO_TIPS, so showGuideTipsView refuses to draw until a state check has
     * chosen a tip. init runs here, so the receiver is live as soon as the constructor returns.
     */
    public SyncGuideManager(Context context, InfoNotifyController infoNotifyController, boolean isNote) {
        mContext = context;
        mInfoNotifyController = infoNotifyController;
        mSyncTipsData = new SyncStatus();
        mSyncTipsData.state = SyncState.NO_TIPS;
        mIsNote = isNote;
        init();
    }

    public SyncGuideManager(Context context, InfoNotifyController infoNotifyController, ToDoViewModel mToDoViewModel) {
        this(context, infoNotifyController, false);
        this.mToDoViewModel = mToDoViewModel;
    }

    public static NoteSyncProcess.CloudSyncStateCallback getCloudSyncStateCallback(SyncGuideManager manager) {
        return manager.mCloudSyncStateCallback;
    }

    public static Context getContext(SyncGuideManager manager) {
        return manager.mContext;
    }

    public static boolean isNeedHideViewOf(SyncGuideManager manager, Context context, SyncState syncState, String netType) {
        return manager.isNeedHideView(context, syncState, netType);
    }

    /**
     * Returns early on a null activity; otherwise the alarm lookups run inside AsyncInitTask, and
     * updateNotifyView posts the result to the UI thread.
     */
    public void showNotifyGuideView(Activity activity, Boolean hasData, Boolean syncEnable) {
        if (activity == null) {
            return;
        }
        new AsyncInitTask(activity, () -> {
            updateNotifyView(activity, hasData, syncEnable);
        }).start();
    }

    /**
     * haveNextTime is true when either a to-do or a rich note has a next alarm after the current
     * time. The decision is posted to the UI thread in a SyncGuideRunnable.
     */
    public void updateNotifyView(Activity activity, Boolean hasData, Boolean syncEnable) {
        boolean haveTo = ToDoRepository.getInstance().getNextAlarm() != null;
        boolean haveRi = RichNoteRepository.getNextAlarm(System.currentTimeMillis()) != null;
        NoteLoggers.untitledLogger.error(TAG, "haveNextTime = " + (haveTo || haveRi));
        boolean haveNextTime = haveTo || haveRi;
        activity.runOnUiThread(new SyncGuideRunnable(this, haveNextTime, syncEnable, hasData));
    }

    /**
     * The state check runs first on the calling thread. Only when a tip applies is the dirty count
     * loaded in AsyncInitTask. The isNote argument, not mIsNote, chooses what is counted.
     */
    public void syncStateCheck(Activity activity, boolean isNote) {
        if (activity == null) {
            return;
        }
        if (!checkNeedShowTips()) {
            hideSyncGuideView();
        } else {
            new AsyncInitTask(activity, () -> {
                updateGuideView(activity, isNote);
            }).start();
        }
    }

    /**
     * Counts dirty rich notes or to-dos and caches the count. On the UI thread it then shows the
     * tip for a positive count or hides the guide for zero. Any exception, for example from the
     * database, skips both the cache update and the view change.
     */
    private void updateGuideView(Activity activity, boolean isNote) {
        try {
            int count;
            if (isNote) {
                count = AppDatabase.getInstance().richNoteDao().getDirtyRichNote().size();
            } else {
                count = mToDoViewModel != null ? mToDoViewModel.getDirtyToDosCount() : 0;
            }
            updateSyncCount(count);
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkSyncState count = " + count);
            activity.runOnUiThread(() -> {
                if (count > 0) {
                    showGuideTipsView(count);
                } else {
                    hideSyncGuideView();
                }
            });
        } catch (Exception exception) {
            //ignore other error
        }
    }

    /**
     * Gives the same count as updateGuideView but is driven by mIsNote and leaves the view alone;
     * the worker runnables call it before redrawing from the cached count. A failure keeps the
     * previous count.
     */
    public void refreshSyncCount() {
        try {
            int count;
            if (mIsNote) {
                count = AppDatabase.getInstance().richNoteDao().getDirtyRichNote().size();
            } else {
                count = mToDoViewModel != null ? mToDoViewModel.getDirtyToDosCount() : 0;
            }
            updateSyncCount(count);
        } catch (Exception exception) {
            //ignore other error
        }
    }

    /**
     * The auto-sync switch state is kept in the priority field, which checkNetSyncState reads as
     * an AUTO_SYNC_STATE_TYPE value.
     */
    public int getSyncSwitchState() {
        return mSyncTipsData.priority;
    }

    public void updateSyncSwitchState(int autoSyncState) {
        mSyncTipsData.priority = autoSyncState;
    }

    @VisibleForTesting
    public void updateSyncCount(int count) {
        mSyncTipsData.count = count;
    }

    /**
     * The head view is only rewritten when resetHeadTipsView returns true. The click listener is
     * then cleared, so the neutral tip no longer calls onClick. The state becomes NO_TIPS in every
     * case, which blocks showGuideTipsView until the next state check.
     */
    public void hideSyncGuideView() {
        if (mInfoNotifyController != null) {
            boolean needShowHeadTip = mInfoNotifyController.resetHeadTipsView();
            if (needShowHeadTip) {
                initTipsViewClickListener(null);
                if (EponaModuleChecker.isPackageDisabled(mContext, "com.heytap.cloud")) {
                    mInfoNotifyController.updateHeadTips(SyncState.DISABLE_SYNC, 0);
                } else {
                    mInfoNotifyController.updateHeadTips(SyncState.NO_TIPS, 0);
                }
            }
        }
        mSyncTipsData.state = SyncState.NO_TIPS;
    }

    /**
     * Showing installs this manager as the click listener and draws, with a count of 0, the cloud
     * switch tip or, when the cloud package is disabled, the disabled-sync tip.
     */
    public void showSyncGuidView(boolean isShow) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showSyncGuidView isShow = " + isShow);
        if (mInfoNotifyController == null) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "showSyncGuidView input param error !");
            return;
        }
        if (isShow) {
            mInfoNotifyController.showHeadTipsView(true);
            initTipsViewClickListener(this);
            updateGuideView(0);
        } else {
            hideSyncGuideView();
        }
    }

    /**
     * Draws the tip chosen by the last state check with the given count; NO_TIPS means no check
     * has chosen a tip.
     */
    @VisibleForTesting
    public void showGuideTipsView(final int count) {
        if (SyncState.NO_TIPS == mSyncTipsData.state) { // 禁止异常情况下的视图更新操作
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "showGuideTipsView input param error !");
            return;
        }
        if (mInfoNotifyController == null) {
            return;
        }
        mInfoNotifyController.showHeadTipsView(true);
        mInfoNotifyController.updateHeadTips(mSyncTipsData.state, count);
    }

    @VisibleForTesting
    public boolean checkNeedShowTips() {
        if (checkMobileSyncState(mSyncTipsData.state, getSyncSwitchState())) {
            return false;
        }
        boolean z = false;
        mSyncTipsData.message = NetworkUtils.getNetworkType(mContext);
        SyncState syncState = SyncStateHelper.stateCheck(mContext, mSyncTipsData);
        if (SyncState.NO_TIPS != syncState) {
            z = true;
        }
        return z;
    }

    @VisibleForTesting
    public void refreshTipsView(int count) {
        // A count of 0 leaves the view untouched rather than hiding it.
        if (count > 0) {
            if (checkNeedShowTips()) {
                showGuideTipsView(count);
            } else {
                hideSyncGuideView();
            }
        }
    }

    /**
     * Null or empty actions are ignored; launch failures, such as no activity handling the action,
     * are logged and swallowed.
     */
    private void startActionActivity(String action) {
        try {
            if (!TextUtils.isEmpty(action)) {
                Intent intent = new Intent(action);
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            NoteLoggers.untitledLogger.error(TAG, "startActionActivity error: ", e);
        }
    }

    /**
     * Unlike the Activity overload, this one never counts; it only picks between the switch tip
     * and the disabled tip.
     */
    private void updateGuideView(int count) {
        if (mInfoNotifyController != null) {
            if (EponaModuleChecker.isPackageDisabled(mContext, "com.heytap.cloud") ){
                mInfoNotifyController.updateHeadTips(SyncState.DISABLE_SYNC, count);
            } else {
                mInfoNotifyController.updateHeadTips(SyncState.CLOUD_SYNC_SWITCH, count);
            }
        }
    }

    private void registerNetStateReceiver() {
        try {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "registerNetStateReceiver");
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            // A registration failure is only logged, and the guide then gets no network updates.
            ContextCompat.registerReceiver(mContext, mNetworkStateReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
        } catch (Exception e) {
            NoteLoggers.untitledLogger.error(TAG, "registerNetStateReceiver: error ", e);
        }
    }

    @VisibleForTesting
    public void unregisterNetStateReceiver() {
        try {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "unregisterNetStateReceiver");
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught and logged here.
            mContext.unregisterReceiver(mNetworkStateReceiver);
        } catch (Exception e) {
            NoteLoggers.untitledLogger.error(TAG, "unregisterNetStateReceiver error ", e);
        }
    }

    public void release() {
        unregisterNetStateReceiver();
    }

    @Override
    public void onClick(View view) {
        // Reads the tip currently on screen, not mSyncTipsData.state; a missing layout counts as
        // NO_TIPS, and only CLOUD_SYNC_SWITCH reacts.
        InfoNotifyBoard headTipsLayout = (InfoNotifyBoard) mInfoNotifyController.getHeadTipsLayout();
        SyncState syncStateTip = (headTipsLayout != null) ? headTipsLayout.getSyncState() : SyncState.NO_TIPS;
        switch (syncStateTip) {
            case CLOUD_SYNC_SWITCH:
                NoteSyncProcess.startCloudSettingActivity(mContext);
                break;
        }
    }

    @Override
    public void onSyncTipsClick(SyncState syncState) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "callback state: " + syncState);
        switch (syncState) {
            case ERROR_NO_WLAN:
                startActionActivity(Settings.ACTION_WIFI_SETTINGS);
                break;
            case ALLOW_SYNC_MOBILE:
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "start CloudSetting page");
                NoteSyncProcess.startCloudSettingActivity(mContext);
                break;
            case ERROR_OTHER:
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "send broadcast to sync data");
                CloudSyncTrigger.sendDataChangedBroadcast(mContext);
                break;
            case CLOUD_SYNC_SWITCH:
                // Until the user notice is accepted, the declaration dialog is shown instead, and
                // its positive button for dialog id 21 opens cloud settings. The factory is built
                // once and needs mContext to be an Activity.
                if (PrivacyPolicyHelper.isAgreeUserNotice(mContext)) {
                    NoteSyncProcess.startCloudSettingActivity(mContext);
                } else {
                    if (mDialogFactory == null) {
                        mDialogFactory = new DialogFactory((Activity) mContext, new DialogFactory.DialogOnClickListener() {
                            @Override
                            public void onDialogClickPositive(int dialogId) {
                                if (dialogId == 21) {
                                    NoteSyncProcess.startCloudSettingActivity(mContext);
                                }
                            }
                            @Override
                            public void onDialogClickNegative(int dialogId) {
                            }
                            @Override
                            public void onDialogDismiss(int dialogId) {
                            }
                            @Override
                            public void onDialogClickButton(int dialogId, int which) {
                            }
                        });
                    }
                    mDialogFactory.checkDeclareRequestDialog(1);
                }
                break;
            case NO_NOTIFICATION_PERMISSION:
                checkShowDialog();
                break;
            case DISABLE_SYNC:
                // 弹窗提示用户走MBA接入
                if (mContext != null) {
                    MbaUtils.INSTANCE.showMbaCloudDialog(mContext);
                }
                break;
        }
    }

    public void checkShowDialog() {
        // mContext is cast to Activity, so this needs an Activity context. When the system would
        // not show a rationale, the user is sent to notification settings with request code 1004;
        // otherwise the permission is requested again.
        if (!((Activity) mContext).shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            // 两次点击不在提示，跳转设置页面进行开启通知提示
            CheckNextAlarmUtils.toNotificationSetting((Activity) mContext, 1004);
        } else {
            CheckNextAlarmUtils.initNotificationPermission((Activity) mContext);
        }
    }
}
