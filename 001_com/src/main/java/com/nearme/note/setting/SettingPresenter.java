/*
 * Backs the settings screen with helpers for cloud sync status and for opening system and font
 * settings. Static methods query the sync switch state, check whether a fixed cloud package is
 * present or new enough, and turn a state code into the two strings the screen shows. initData
 * must run first, because it captures the view's Activity, and openHelpFeedback does nothing until
 * it has. The notification and font launchers warn with a toast in free-form mode, start their
 * intent from the application context, swallow launch failures and still record a statistics
 * event.
 */
package com.nearme.note.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.nearme.note.MyApplication;
import com.nearme.note.logic.NoteSynProcessTask;
import com.nearme.note.logic.NoteSyncProcess;
import com.nearme.note.model.CollectPrivacyRepository;
import com.nearme.note.presenter.BasePresenter;
import com.nearme.note.presenter.BasePresenterImpl;
import com.nearme.note.upgrade.MigrateOldPackageManager;
import com.nearme.note.util.AndroidVersionUtils;
import com.nearme.note.util.AppExecutors;
import com.nearme.note.util.DeviceInfoUtils;
import com.nearme.note.util.PrivacyPolicyHelper;
import com.nearme.note.util.StatisticsUtils;
import com.nearme.note.util.StringEncodeDecode;
import com.ixlalor.note.R;
import com.oplus.epona.EponaModuleChecker;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy;
import com.oplus.note.questionnaire.api.feedback.FeedbackCallback;

import java.lang.ref.WeakReference;

import kotlin.Unit;

public class SettingPresenter extends BasePresenterImpl<SettingContract.SettingView2> implements BasePresenter<SettingContract.SettingView2> {
    private static final String ACTION_BASIC_FONT_FOR_NOTE = "com.oplus.themestore.basic.action.FONT_FOR_NOTE";
    private static final String ACTION_FONT_FOR_NOTE = "com.heytap.themestore.action.FONT_FOR_NOTE";
    public static final String ACTION_CLOUD_NOTE_SETTING = "com.heytap.cloud.action.NOTE_SETTING";
    public static final String EXTRA_FROM_NOTE = "from";
    public static final String EXTRA_FROM_TAG = "extra_from_tag";
    public static final String EXTRA_FROM_TAG_VALUE = "extra_from_note";
    private static final String EXTRA_SETTING = "enter_path";
    /**
     * Index into the two-element array from formatSyncSelectedTxt. Slot 0 holds the mode text and
     * slot 1 the open or not-opened label.
     */
    public static final int INDEX_ASSIGNMENT = 1;
    public static final int INDEX_SUMMARY = 0;
    /**
     * Minimum version code that the one-argument checkTargetCloudVersionCode demands below Android
     * Q.
     */
    public static final int KEKECLOUD_TARGET_VERSION_CODE = 201;
    /**
     * The package name is kept encoded and decoded once, when the class loads.
     */
    public static final String KEKECLOUD_TARGET_PKG_NAME =
            StringEncodeDecode.INSTANCE.decode("Y29tLmNvbG9yb3MuY2xvdWQ");
    public static final String Q_ACTION_CLOUD_NOTE_SETTING = "com.heytap.cloud.action.NOTE_SETTING";
    private static final String SETTING = "setting";
    public static final int SYNC_TIPS_SIZE = 2;
    private static final String TAG = "SettingPresenter";
    private WeakReference<Activity> mContext;

    public static void saveCollectionContents(String pkgName, String category) {
        insertCollectionContents(pkgName, category);
    }

    private static void insertCollectionContents(String pkgName, String category) {
        CollectPrivacyRepository.insertCollectionContents(pkgName, category);
    }

    private static Boolean isUserNoticeAgreed() {
        return PrivacyPolicyHelper.isAgreeUserNotice(MyApplication.getAppContext());
    }

    private static void submitFeedbackCallback(FeedbackCallback callBack) {
        MigrateOldPackageManager.getMigrateInfo();
        MyApplication.getAppContext();
        callBack.onSubmitted();
    }

    private Unit insertFromListener(String pkgName, String category) {
        insert(pkgName, category);
        return null;
    }
    @Override
    public void initData(Intent intent) {
        // Holds the Activity only weakly so the presenter does not keep it alive. mView must
        // already be attached and its context must be an Activity, or the cast throws.
        this.mContext = new WeakReference<>((Activity)this.mView.getContext());
    }

    public void insert(final String content, final String typeState) {
        // Runs the database insert on the disk I/O executor, so the calling thread does not block
        // on storage.
        AppExecutors.getInstance().executeCommandInDiskIO(new Runnable() {
            @Override
            public final void run() {
                SettingPresenter.insertCollectionContents(typeState, content);
            }
        });
    }

    @Deprecated
    public static int queryNoteSyncCloudState(Context context) {
        // The pre-Q lookup uses getInt without a default, which throws when the system setting is
        // absent. The error is logged and -2 is returned. On Q and later, the value comes straight
        // from NoteSyncProcess.
        int state = -2;
        if (!AndroidVersionUtils.isHigherAndroidQ()) {
            try {
                state = Settings.System.getInt(context.getContentResolver(), "priravel_note_switch_state");
            } catch (Exception e) {
                NoteLoggers.untitledLogger.error(TAG, "queryNoteSyncCloudState error = " + e.getMessage());
            }
        } else {
            state = NoteSyncProcess.getCloudSwitchStatusAndroidQ();
        }
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "queryNoteSyncCloudState state = " + state);
        return state;
    }

    public static boolean checkTargetCloudVersionCode(Context context) {
        return checkTargetCloudVersionCode(context, KEKECLOUD_TARGET_VERSION_CODE);
    }

    public static boolean checkTargetCloudVersionCode(Context context, int targetVersion) {
        // A null context returns false. Below Q, the installed version code of the decoded package
        // must reach targetVersion; for example, the one-argument overload requires at least 201.
        // From Q on, only the availability of a fixed package is checked, and targetVersion is
        // ignored.
        if (context == null) {
            NoteLoggers.untitledLogger.error(TAG, "checkTargetCloudVersionCode param error !");
            return false;
        } else if (!AndroidVersionUtils.isHigherAndroidQ()) {
            return DeviceInfoUtils.getTargetVersionCode(context, KEKECLOUD_TARGET_PKG_NAME) >= targetVersion;
        } else {
            return DeviceInfoUtils.isAvailable(context, "com.heytap.cloud");
        }
    }

    public static String[] formatSyncSelectedTxt(Context context, int state) {
        String[] result = new String[SYNC_TIPS_SIZE];
        // A disabled cloud package overrides the state. Slot 0 then names the cloud service and
        // slot 1 says not opened.
        if (EponaModuleChecker.isPackageDisabled(context, "com.heytap.cloud")) {
            result[0] = context.getString(R.string.mba_detail_cloud_oplus);
            result[1] = context.getString(R.string.not_opened);
            return result;
        }
        // State 1 gives the Wi-Fi plus mobile data text and state 2 the Wi-Fi-only text, both
        // marked open. Any other value, such as 0 or -2, leaves slot 0 empty and marks the sync as
        // not opened.
        switch (state) {
            default:
                result[0] = "";
                result[1] = context.getString(R.string.not_opened);
                break;
            case 1:
                result[0] = context.getString(R.string.setting_sync_auto_with_wlan_and_mobile);
                result[1] = context.getString(R.string.sync_switch_open);
                break;
            case 2:
                result[0] = context.getString(R.string.setting_sync_auto_with_wlan);
                result[1] = context.getString(R.string.sync_switch_open);
                break;
        }
        return result;
    }

    public static boolean isCloudSettingSupport(Context context) {
        // Delegates to DeviceInfoUtils with the action constant picked for the running Android
        // version.
        if (!AndroidVersionUtils.isHigherAndroidQ()) {
            return DeviceInfoUtils.checkActionIsSupport(context, Q_ACTION_CLOUD_NOTE_SETTING);
        }
        return DeviceInfoUtils.checkActionIsSupport(context, ACTION_CLOUD_NOTE_SETTING);
    }

    /**
     * Callback form of queryNoteSyncCloudState. Below Q, the callback runs synchronously with the
     * system value. If that setting is missing, the error is only logged and the callback is never
     * invoked. From Q on, the lookup and the callback are handed to NoteSynProcessTask.
     */
    public static void queryNoteSyncCloudStateTask(Context context, NoteSyncProcess.CloudSyncStateCallback callback) {
        if (!AndroidVersionUtils.isHigherAndroidQ()) {
            try {
                callback.refreshViewState(Settings.System.getInt(context.getContentResolver(), "priravel_note_switch_state"));
            } catch (Exception e) {
                NoteLoggers.untitledLogger.error(TAG, "queryNoteSyncCloudState error = " + e.getMessage());
            }
        } else {
            NoteSynProcessTask.INSTANCE.getCloudSwitchStatusAndroidQ(callback);
        }
    }

    @Override
    public void setRequestMadeListener() {
    }

    public void openNotificationChannelSettings() {
        // Free-form mode does not block the launch; the toast only warns before the settings
        // screen opens.
        Boolean isWindowZoom = OplusFlexibleWindowManagerProxy.isInFreeFormMode((Activity)this.mView.getContext());
        if(isWindowZoom) {
            Toast.makeText(MyApplication.getAppContext(), R.string.note_zoom_window_tips, Toast.LENGTH_SHORT).show();
        }
        // Targets the system notification settings for this app's own package, read from the
        // application context.
        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("android.provider.extra.APP_PACKAGE", MyApplication.getAppContext().getPackageName());
        intent.setFlags(268435456);
        // A failed start, such as no matching activity, is printed and ignored, and the statistics
        // event below is still recorded.
        try {
            MyApplication.getAppContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatisticsUtils.setEventOpenNotificationSetting(MyApplication.getAppContext());
    }

    public void openThemeStoreFontSetting(String packageName) {
        Boolean isWindowZoom = OplusFlexibleWindowManagerProxy.isInFreeFormMode((Activity)this.mView.getContext());
        if(isWindowZoom) {
            Toast.makeText(MyApplication.getAppContext(), R.string.note_zoom_window_tips, Toast.LENGTH_SHORT).show();
        }
        try {
            Intent intent = new Intent();
            // The package named here gets the basic font action, and any other package gets
            // ACTION_FONT_FOR_NOTE. A null packageName throws inside the try and is swallowed like
            // a failed launch.
            if (packageName.equals("com.oplus.themestore")) {
                intent.setAction(ACTION_BASIC_FONT_FOR_NOTE);
            } else {
                intent.setAction(ACTION_FONT_FOR_NOTE);
            }
            intent.setPackage(packageName);
            // Both extras tell the receiving screen that the request came from this app.
            intent.putExtra(EXTRA_FROM_TAG, EXTRA_FROM_TAG_VALUE);
            intent.putExtra(EXTRA_FROM_NOTE, MyApplication.getAppContext().getPackageName());
            intent.addFlags(268435456);
            MyApplication.getAppContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatisticsUtils.setEventFontOpenCount(MyApplication.getAppContext());
    }

    public void openHelpFeedback() {
        // Returns quietly when initData has not run. Otherwise this method only shows the
        // free-form toast.
        if (mContext == null) {
            return;
        }
        Boolean isWindowZoom = OplusFlexibleWindowManagerProxy.isInFreeFormMode((Activity)this.mView.getContext());
        if(isWindowZoom) {
            Toast.makeText(MyApplication.getAppContext(), R.string.note_zoom_window_tips, Toast.LENGTH_SHORT).show();
        }
    }
}
