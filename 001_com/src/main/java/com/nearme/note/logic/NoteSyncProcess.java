/*
 * Tracks whether cloud sync of notes is on and reports it to a CloudSyncStateCallback tied to one
 * Activity. Below Android Q it listens for a sync-state broadcast through StateChangeReceiver. On
 * Q and later it registers a PathChangeObserver with the cloud status helper, which queries the
 * state again when login or note sync changes. release unregisters while the Activity is still
 * reachable, then drops both the Activity reference and the callback, so later events reach
 * nobody. Static helpers read the switch state and open the cloud or app settings screens.
 */
package com.nearme.note.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.nearme.note.MyApplication;
import com.nearme.note.setting.SettingPresenter;
import com.nearme.note.setting.SettingsActivity;
import com.nearme.note.util.AndroidVersionUtils;
import com.nearme.note.util.ConfigUtils;
import com.nearme.note.util.NavigateUtils;
import com.ixlalor.note.R;
import com.oplus.cloud.CloudJumpHelperWrapper;
import com.oplus.cloud.CloudStatusHelperWrapper;
import com.oplus.cloudkit.util.SyncSwitchStateRepository;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.os.OsConfigurations;

import java.lang.ref.WeakReference;
import java.util.Map;

public class NoteSyncProcess {
    public static final String ANDROID_Q_NOTE_OBSERVER_NOTE_SYNC = "/note/sync";
    public static final int CLOUD_LOGOUT = 0;
    public static final String CLOUD_SETTING_MODULE_NOTE = "note";
    public static final String CLOUD_SETTING_NOTE_SWITCH_STATE = "priravel_note_switch_state";
    public static final String CLOUD_SETTING_PARAM_EXTRE = "module";
    private static final String CLOUD_SYNC_STATE_NOT_SUPPORT = "UNSUPPORTED";
    /**
     * The NOTE_SETTING_CLOUD_SYNC values are the view states passed to refreshViewState: 0 CLOSE,
     * 1 UNLIMITED, 2 WLAN.
     */
    public static final int NOTE_SETTING_CLOUD_SYNC_CLOSE = 0;
    public static final int NOTE_SETTING_CLOUD_SYNC_DEFAULT = -1;
    public static final int NOTE_SETTING_CLOUD_SYNC_UNLIMITED = 1;
    public static final int NOTE_SETTING_CLOUD_SYNC_WLAN = 2;
    public static final int NOTE_SETTING_SYNC_STATE_ERROR = -2;
    public static final String NOTE_SYNC_CLOUD_MODULE_NAME = "note";
    public static final String NOTE_SYNC_CLOUD_REQUEST_CODE = "11";
    private static final String STATE_AUTO_SYNC_NETWORK_TYPE = "key_sync_require_network_type";
    private static final String STATE_CLOUD_SYNC = "key_module_sync_state";
    private static final String TAG = "NoteSyncProcess";
    /**
     * Cleared by release. The inner observer and receiver read it when an event arrives and skip
     * the event when it is null.
     */
    private CloudSyncStateCallback mCloudSyncStateCallback;
    private CloudStatusHelperWrapper.CloudStatusObserverWrapper mCloudStatusObserver;
    /**
     * Held weakly so this object does not keep the Activity alive. Register and unregister return
     * early once the Activity has been collected.
     */
    private WeakReference<Activity> mRefActivity;
    private StateChangeReceiver mStateChangeReceiver;

    public interface CloudSyncStateCallback {
        void refreshModuleState(boolean isSupport);

        void refreshViewState(int state);
    }

    /**
     * Created in registerStateReceiver only on Android Q and later, with a Handler bound to the
     * Looper of the thread that registered it.
     */
    public final class PathChangeObserver extends CloudStatusHelperWrapper.CloudStatusObserverWrapper {
        public final NoteSyncProcess noteSyncProcess;

        public PathChangeObserver(final NoteSyncProcess noteSyncProcess, Handler handler) {
            super(handler);
            this.noteSyncProcess = noteSyncProcess;
        }

        @Override
        public final void onPathChange(String path) {
            // 登录状态或便签同步开关变化时重新查询云同步状态
            if (path.equals("/common/login")) {
                // Both watched paths trigger the same query, whose result comes back through a new
                // ObserverStateCallback. Any other path is ignored.
                NoteSynProcessTask.INSTANCE.getCloudSwitchStatusAndroidQ(new ObserverStateCallback(this));
            } else if (path.equals(ANDROID_Q_NOTE_OBSERVER_NOTE_SYNC)) {
                NoteSynProcessTask.INSTANCE.getCloudSwitchStatusAndroidQ(new ObserverStateCallback(this));
            }
        }

        /**
         * Forwards view-state results to the outer callback. It looks the callback up again for
         * each result, so a release in between drops the result.
         */
        public final class ObserverStateCallback implements CloudSyncStateCallback {
            private final PathChangeObserver pathChangeObserver;

            public ObserverStateCallback(final PathChangeObserver pathChangeObserver) {
                this.pathChangeObserver = pathChangeObserver;
            }

            @Override
            public final void refreshViewState(int status) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "status = " + status);
                if (getCloudSyncStateCallback(pathChangeObserver.noteSyncProcess) != null) {
                    getCloudSyncStateCallback(pathChangeObserver.noteSyncProcess).refreshViewState(status);
                }
            }

            @Override
            public final void refreshModuleState(boolean isSupport) {
            }
        }
    }

    public final class StateChangeReceiver extends BroadcastReceiver {

        @SuppressLint("UnsafeBroadcastReceiverActionDetector")
        @Override
        public void onReceive(Context context, Intent intent) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "mStateChangeReceiver intent --" + intent);
            // Needs a live callback, so a broadcast that arrives after release is ignored.
            if (intent != null && getCloudSyncStateCallback(NoteSyncProcess.this) != null) {
                boolean booleanExtra = intent.getBooleanExtra(STATE_CLOUD_SYNC, false);
                int intExtra = intent.getIntExtra(STATE_AUTO_SYNC_NETWORK_TYPE, 0);
                // Maps the extras to a view state. Sync on with network type 1 gives 1. Sync on
                // with type 0 or no type keeps the default 2. Sync off gives 0 whatever the type.
                int i = 2;
                if (booleanExtra && intExtra > 0) {
                    i = intExtra;
                } else if (!booleanExtra) {
                    i = 0;
                }
                getCloudSyncStateCallback(NoteSyncProcess.this).refreshViewState(i);
            }
        }
    }

    /**
     * Keeps the Activity weakly and the callback strongly until release.
     */
    public NoteSyncProcess(Activity activity, CloudSyncStateCallback cloudSyncStateCallback) {
        this.mRefActivity = new WeakReference<>(activity);
        this.mCloudSyncStateCallback = cloudSyncStateCallback;
    }

    // 供内部类获取回调
    public static CloudSyncStateCallback getCloudSyncStateCallback(NoteSyncProcess noteSyncProcess) {
        return noteSyncProcess.mCloudSyncStateCallback;
    }

    /**
     * Queries all note-module cloud states on the calling thread. Returns 0 when the login state
     * is 0. Otherwise returns the sync switch value, or 0 when the map or that key is missing. For
     * example, login 1 and switch 2 gives 2.
     */
    public static int getCloudSwitchStatusAndroidQ() {
        // 获取云开关状态
        Map<String, Integer> syncState = CloudStatusHelperWrapper.queryAll(MyApplication.getAppContext(), "note");
        Integer num = null;
        if (syncState != null) {
            Integer num2 = syncState.get("key_login_state");
            // 登录状态为0（未登录），直接返回
            if (num2 != null && num2.intValue() == 0) {
                return num2.intValue();
            }

            // 获取同步开关状态
            num = syncState.get("key_sync_switch_state");
        }

        // 处理空值
        if (num == null) {
            num = 0;
        }

        // 日志输出
        NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "getCloudSwitchStatusAndroidQ state = " + num);
        return num;
    }

    /**
     * Returns true when the sync switch reads as closed and also whenever privacy mode is on, even
     * if sync is on. The switch is read from the CloudKit repository or from SettingPresenter
     * (state 0), as ConfigUtils.isUseCloudKit selects.
     */
    public static boolean isCloudSyncSwitchClose(@NonNull Context context) {
        if (ConfigUtils.isUseCloudKit()) {
            boolean initialized = SyncSwitchStateRepository.initialized;
            if (SyncSwitchStateRepository.INSTANCE.isSyncSwitchClosed(context)) {
                return true;
            }
        } else {
            int queryNoteSyncCloudState = SettingPresenter.queryNoteSyncCloudState(context);
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isMobileNetSupport state = " + queryNoteSyncCloudState);
            if (queryNoteSyncCloudState == 0) {
                return true;
            }
        }
        String brandName = OsConfigurations.brandName;
        if (OsConfigurations.isPrivacyEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * True only for state 1. State 2, state 0 and a logged-out account all give false. Below Q the
     * state comes from SettingPresenter, otherwise from the cloud status query.
     */
    public static boolean isMobileNetSupport(Context context) {
        int queryNoteSyncCloudState;
        if (!AndroidVersionUtils.isHigherAndroidQ()) {
            queryNoteSyncCloudState = SettingPresenter.queryNoteSyncCloudState(context);
        } else {
            queryNoteSyncCloudState = getCloudSwitchStatusAndroidQ(); 
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isMobileNetSupport state = " + queryNoteSyncCloudState);
        return 1 == queryNoteSyncCloudState;
    }

    /**
     * A null context is logged and ignored. When the cloud settings screen is supported, it jumps
     * only if the context is an Activity and does nothing otherwise. When it is not supported, it
     * opens the app's SettingsActivity titled with the app name.
     */
    public static void startCloudNoteListActivity(Context context) {
        if (context == null) {
            NoteLoggers.untitledLogger.error(TAG, "startCloudNoteListActivity input param error !");
            return;
        }
        if (SettingPresenter.isCloudSettingSupport(context)) {
            if (context instanceof Activity) {
                startCloudNoteListExtra((Activity) context);
            }
        } else {
            Intent intent = new Intent(context, SettingsActivity.class);
            NavigateUtils.putTitleResId(intent, R.string.app_name);
            context.startActivity(intent);
        }
    }

    /**
     * Below Q it sends an explicit action to SettingPresenter's target package with module "note".
     * From Q on it calls CloudJumpHelperWrapper.jumpCloudNote.
     */
    private static void startCloudNoteListExtra(Activity activity) {
        if (!AndroidVersionUtils.isHigherAndroidQ()) {
            Intent intent = new Intent("com.heytap.cloud.action.NOTE_SETTING");
            intent.putExtra("module", "note");
            intent.setPackage(SettingPresenter.KEKECLOUD_TARGET_PKG_NAME);
            activity.startActivity(intent);
            return;
        }
        CloudJumpHelperWrapper.jumpCloudNote(true, activity, "note");
    }

    /**
     * Same dispatch as startCloudNoteListActivity, but the supported path goes through
     * startSettingExtra.
     */
    public static void startCloudSettingActivity(Context context) {
        if (context == null) {
            NoteLoggers.untitledLogger.error(TAG, "startCloudSettingActivity input param error !");
            return;
        }
        if (SettingPresenter.isCloudSettingSupport(context)) {
            if (context instanceof Activity) {
                startSettingExtra((Activity) context);
            }
        } else {
            Intent intent = new Intent(context, SettingsActivity.class);
            NavigateUtils.putTitleResId(intent, R.string.app_name);
            context.startActivity(intent);
        }
    }

    /**
     * Differs from startCloudNoteListExtra only on Q and later, where it calls jumpMain instead of
     * jumpCloudNote.
     */
    private static void startSettingExtra(Activity activity) {
        if (!AndroidVersionUtils.isHigherAndroidQ()) {
            Intent intent = new Intent("com.heytap.cloud.action.NOTE_SETTING");
            intent.putExtra("module", "note");
            intent.setPackage(SettingPresenter.KEKECLOUD_TARGET_PKG_NAME);
            activity.startActivity(intent);
            return;
        }
        CloudJumpHelperWrapper.jumpMain(activity, "note");
    }

    /**
     * Uses the same version split as registerStateReceiver, so the kind of listener that was
     * registered is the kind removed. A collected Activity skips removal.
     */
    private void unregisterStateReceiver() {
        WeakReference<Activity> weakReference = this.mRefActivity;
        if (weakReference != null) {
            Context context = weakReference.get();
            if (context == null) {
                return;
            }
            if (!AndroidVersionUtils.isHigherAndroidQ()) {
                try {
                    // Checked because release can run without a prior register.
                    if (this.mStateChangeReceiver != null) {
                        // unregisterReceiver throws IllegalArgumentException for a receiver that
                        // is not registered. The catch below logs it.
                        context.unregisterReceiver(this.mStateChangeReceiver);
                    }
                } catch (Exception e) {
                    NoteLoggers.notesLogger.error(TAG, "registerStateReceiver error e = " + e.getMessage());
                }
            } else if (this.mCloudStatusObserver != null) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "CloudStatusHelper.unRegisterCloudStatusChange");
                CloudStatusHelperWrapper.unRegisterCloudStatusChange(context, this.mCloudStatusObserver);
            }
        }
    }

    /**
     * Synchronous path: the state is queried on the calling thread through initSwitchState.
     */
    public void checkSyncSwitchState() {
        initSwitchState();
    }

    /**
     * Hands the callback held now to NoteSynProcessTask, which reports through it.
     */
    public void checkSyncSwitchStateTask() {
        // 直接调用getCloudSwitchStatusAndroidQ并传入回调
        NoteSynProcessTask.INSTANCE.getCloudSwitchStatusAndroidQ(mCloudSyncStateCallback);
    }

    /**
     * Always uses the cloud status query, on any Android version. Logged out gives 0: the view
     * gets 0 and module support is reported false. Status 2 reports true.
     */
    public void initSwitchState() {
        int cloudSwitchStatusAndroidQ = getCloudSwitchStatusAndroidQ();
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initSwitchState status = " + cloudSwitchStatusAndroidQ);
        if (this.mCloudSyncStateCallback != null) {
            this.mCloudSyncStateCallback.refreshViewState(cloudSwitchStatusAndroidQ);
            this.mCloudSyncStateCallback.refreshModuleState(cloudSwitchStatusAndroidQ != 0);
        }
    }

    /**
     * Each call creates a new receiver or observer and replaces the stored one, so release can
     * unregister only the latest.
     */
    @SuppressLint("WrongConstant")
    public void registerStateReceiver() {
        WeakReference<Activity> weakReference = this.mRefActivity;
        if (weakReference != null) {
            Context context = weakReference.get();
            if (context == null) {
                return;
            }
            if (!AndroidVersionUtils.isHigherAndroidQ()) {
                try {
                    this.mStateChangeReceiver = new StateChangeReceiver();
                    context.registerReceiver(this.mStateChangeReceiver, new IntentFilter(""), 2);
                } catch (Exception e) {
                    NoteLoggers.notesLogger.error(TAG, "registerStateReceiver error e = " + e.getMessage());
                }
            } else {
                this.mCloudStatusObserver = new PathChangeObserver(this, new Handler());
                CloudStatusHelperWrapper.registerCloudStatusChange(context, "note", this.mCloudStatusObserver);
            }
        }
    }

    /**
     * Unregistering comes first because it needs the Activity from the weak reference, which is
     * cleared right after.
     */
    public void release() {
        unregisterStateReceiver();
        WeakReference<Activity> weakReference = this.mRefActivity;
        if (weakReference != null) {
            weakReference.clear();
            this.mRefActivity = null;
        }
        this.mCloudSyncStateCallback = null;
    }

    public void switchSyncState(boolean isOpen) {
    }
}
