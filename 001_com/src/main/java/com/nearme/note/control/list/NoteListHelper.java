/*
 * Backs the note list screen: it starts note creation, turns list menu choices into MenuExecutor
 * actions, moves selected notes between folders or into and out of the encrypted folder, and runs
 * cloud sync and handles its results. initData must run first, because it stores the activity and
 * builds the main-looper StaticHandler and the MenuExecutor that most other methods use. The
 * delete, mark-delete and recover entry points only pass a Bundle to CallBack.showTips, while
 * noteListEdit and the move methods start the actual MenuExecutor actions. Sync results,
 * list/checklist mode changes and account replies all arrive as Messages on the StaticHandler and
 * are dispatched in handleMessage, which reports back through CallBack. Move state is shared
 * through mSelectedNotes, mCurrentFolder and mTempInfo: a setter method fills these fields and
 * startMoveExecutor reads them.
 */
package com.nearme.note.control.list;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton;
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButtonLabel;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.nearme.aidl.UserEntity;
import com.nearme.note.MyApplication;
import com.nearme.note.activity.richedit.NoteViewRichEditActivity;
import com.nearme.note.activity.richlist.RichNoteItem;
import com.nearme.note.data.NoteAttribute;
import com.nearme.note.data.NoteInfo;
import com.nearme.note.logic.AccountManager;
import com.nearme.note.logic.AccountManagerUtil;
import com.nearme.note.logic.MenuExecutor;
import com.nearme.note.logic.NoteManager;
import com.nearme.note.model.NoteAndPaintRepository;
import com.nearme.note.paint.HandPaintNoteActivity;
import com.nearme.note.paint.NewPaintActivity;
import com.nearme.note.setting.Setting;
import com.nearme.note.util.AccessibilityUtils;
import com.nearme.note.util.AndroidVersionUtils;
import com.nearme.note.util.AppExecutors;
import com.nearme.note.util.ConfigUtils;
import com.nearme.note.util.DataStatisticsHelper;
import com.nearme.note.util.DeviceInfoUtils;
import com.nearme.note.util.FileUtil;
import com.nearme.note.util.HandleMessageInterface;
import com.nearme.note.util.PrivacyPasswordUtilsKt;
import com.nearme.note.util.RealMeUtils;
import com.nearme.note.util.StaticHandler;
import com.nearme.note.util.StatisticsUtils;
import com.nearme.note.view.helper.UiHelper;
import com.ixlalor.note.R;
import com.oplus.cloud.sync.note.SyncNoteServive;
import com.oplus.cloud.sync.note.SyncStateCallback;
import com.oplus.cloud.sync.note.SyncStateObserver;
import com.oplus.cloud.utils.PrefUtils;
import com.oplus.cloudkit.SyncManager;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy;
import com.oplus.note.repo.note.entity.Folder;
import com.oplus.note.repo.note.entity.FolderInfo;
import com.oplus.note.util.encryptnote.EncryptHelper;
import com.oplus.note.utils.ToastUtils2;
import com.oplus.statistics.OplusTrack;
import com.valberen.sau.common.client.ClientBase;
import com.valberen.sau.common.client.SauUpdateAgent;
import com.valberen.sau.common.compatible.SauUpdateChecker;
import com.valberen.sauaar.client.UpdateDialogFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements HandleMessageInterface so the StaticHandler can hand every Message to handleMessage,
 * which therefore always runs on the main looper.
 */
public class NoteListHelper implements HandleMessageInterface {
    public static final String KEY_MODE_FLAG_CHANGE = "key_mode_flag_change";
    public static final String ACTION_MODE_FLAG_CHANGE = "action.mode.flag.change";
    /**
     * These are the 'what' codes for handleMessage. For MSG_CHANGER_MODE_FLAG, arg1 carries the
     * new mode, and only the value 1 selects checklist mode. MSG_SYNC_END carries the sync result
     * in arg1.
     */
    private static final int MSG_CHANGER_MODE_FLAG = 2;
    private static final int MSG_SYNC_END = 1;
    public static final int MSG_ALL_FOLDER_PERFORM_CLICK = 3;
    /**
     * Request code passed to startActivityForResult when noteListEdit opens the device credential
     * screen.
     */
    public static final int REQUEST_CODE_PASSWORD = 1001;
    private static final String TAG = "NoteListPresenter";
    private static final int SHOW_DELETE_DIALOG_LIMIT = 50;
    private static final int SECURE_CHECK_LIMIT_COUNT = 1;
    private Activity mActivity;
    private StaticHandler mHandler;
    private CallBack mCallBack;
    /**
     * Destination folder for the next move. setEncryptNoteData, setChangeFolderCallback or
     * encryptOrDecryptAsDefault set it, and startMoveExecutor reads it without a null check, so
     * one of those must run first.
     */
    private FolderInfo mTempInfo;
    /**
     * Keys are note ids. setChangeFolderCallback compares these keys with the target folder's note
     * ids, and their count decides the large-batch flag passed to MenuExecutor.
     */
    private Map<String, RichNoteItem.NoteType> mSelectedNotes;
    private FolderInfo mCurrentFolder;
    private ModeFlagChangeReceiver mModeFlagChangeReceiver;
    /**
     * Read only when initManager constructs the MenuExecutor, so setMenuExecutorListener has to be
     * called before initData for the executor to receive this listener.
     */
    private MenuExecutor.ExecutorProgressListener mExecutorProgressListener;

    private MenuExecutor mMenuExecutor;
    /**
     * Built once, the first time startSynchronize runs, and reused for later syncs. It is
     * registered on each sync and unregistered when handleMessage processes MSG_SYNC_END.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private SyncStateCallback mSyncStateCallback;

    /**
     * Set once createNewNote has started an editor and cleared in onResume, so a second tap before
     * the list screen resumes does not open a second editor.
     */
    private boolean mIsGoEditFlag;

    public NoteListHelper(CallBack callBack) {
        this.mCallBack = callBack;
    }


    public void onResume() {
        // Allows createNewNote to run again once the list is back in front.
        this.mIsGoEditFlag = false;
    }


    /**
     * Implemented by the list screen. Every call made in this class is preceded by a null check on
     * mCallBack, and the exitRefreshing delays used here are 100 or 300.
     */
    public interface CallBack {
        void exitRefreshing(String syncStateString, int delay);
        void downloadSkin();
        void updateAdapterModeForListAndMenu(boolean isListMode);
        void showTips(int code, Bundle bundle);
        void setIsEncryptOrDecrypt(boolean ifEncryptOrDecrypt);
        void turnToAllNoteFolder();
    }


    /**
     * The order of steps matters: initManager must create mMenuExecutor before deleteExpiredNote
     * uses it, and the handler must exist before the receiver can post to it. Only the note tab
     * registers the mode receiver, and onDestroy unregisters it only if it was registered.
     */
    public void initData(Activity activity, boolean isNoteTab) {
        this.mActivity = activity;
        Setting.getInstance();
        this.mHandler = new StaticHandler(this, Looper.getMainLooper());
        initManager();
        AccessibilityUtils.initAccessibilityState(this.mActivity);
        deleteExpiredNote();
        // The picture cleanup runs on the disk IO executor, so the preference reads and file
        // deletions stay off the calling thread.
        deletePictureFilesIfNeeded(activity);
        if (isNoteTab) {
            initReceiver();
        }
    }

    /**
     * Converts ACTION_MODE_FLAG_CHANGE broadcasts into MSG_CHANGER_MODE_FLAG messages, so the mode
     * switch runs through the same path handleMessage uses for mode changes coming from sync.
     */
    public final class ModeFlagChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent ) {
            if (ACTION_MODE_FLAG_CHANGE.equals(intent.getAction())) {
                // getIntExtra returns -1 when the extra is absent, so a broadcast that carries no
                // mode is ignored.
                int modeFlag = intent.getIntExtra(KEY_MODE_FLAG_CHANGE, -1);
                if (modeFlag == -1) {
                    return;
                }
                // mHandler is null after onDestroy. A new main-looper handler is created here so a
                // late broadcast is still delivered instead of throwing.
                if (null == mHandler) {
                    mHandler = new StaticHandler(NoteListHelper.this, Looper.getMainLooper());
                }
                Message msgModeChange = new Message();
                msgModeChange.arg1 = modeFlag;
                msgModeChange.what = MSG_CHANGER_MODE_FLAG;
                mHandler.sendMessage(msgModeChange);
            }
        }
    }

    /**
     * Relies on mMenuExecutor, which initManager creates, so this must only be called after
     * initManager.
     */
    private void deleteExpiredNote() {
        mMenuExecutor.deleteExpiredNote();
        mMenuExecutor.deleteExpiredRichNote();
    }

    private void deletePictureFilesIfNeeded(Context context) {
        AppExecutors.getInstance().executeCommandInDiskIO(() -> deleteDeletedPictures(context));
    }

    private void initManager() {
        mMenuExecutor = new MenuExecutor(this.mActivity, this.mExecutorProgressListener);
    }

    private void initReceiver() {
        this.mModeFlagChangeReceiver = new ModeFlagChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_MODE_FLAG_CHANGE);
        this.mActivity.registerReceiver(this.mModeFlagChangeReceiver, intentFilter, 4); // 4 = RECEIVER_NOT_EXPORTED
    }

    // Sets up the SAU update client and starts a self-update check for this package
    public static void checkSauUpdate(Activity activity) {
        String packageName = activity.getPackageName();
        activity.getColor(R.color.coui_alert_dialog_content_text_color);
        // If the update service is supported, the agent's handler receives message 1004 and then
        // message 2001 with the package name in obj. If only the update table is supported, a
        // SauUpdateChecker runs its CheckTask instead. If neither is supported, nothing is
        // started.
        UpdateDialogFactory updateDialogFactory = new UpdateDialogFactory();
        updateDialogFactory.customView = false;
        ClientBase.CallbackProxy callbackProxy = new ClientBase.CallbackProxy();
        // The proxy keeps only a WeakReference to the factory, so the proxy alone does not keep
        // the factory, or the activity stored in it, reachable.
        callbackProxy.clientRef = new WeakReference<>(updateDialogFactory);
        updateDialogFactory.context = activity;
        updateDialogFactory.updateType = 0;
        updateDialogFactory.packageName = packageName;
        ClientBase.dialogThemeId = R.style.COUIAlertDialog_Center;
        updateDialogFactory.dialogTextColor = Integer.MIN_VALUE;
        Context applicationContext = activity.getApplicationContext();
        // Double-checked locking on the class, so concurrent callers share a single SauUpdateAgent
        // built on the application context instead of the activity.
        if (SauUpdateAgent.instance == null) {
            synchronized (SauUpdateAgent.class) {
                if (SauUpdateAgent.instance == null) {
                    SauUpdateAgent.instance = new SauUpdateAgent(applicationContext);
                }
            }
        }
        SauUpdateAgent updateAgent = SauUpdateAgent.instance;
        updateDialogFactory.updateAgent = updateAgent;
        updateDialogFactory.handler = new Handler(Looper.getMainLooper());
        // supportsUpdateService is checked first, so the update-table path runs only when the
        // service path is unavailable.
        if (updateDialogFactory.supportsUpdateService() || updateDialogFactory.supportsUpdateTable()) {
            if (updateDialogFactory.supportsUpdateService()) {
                updateAgent.callback = callbackProxy;
                Handler handler = updateAgent.handler;
                handler.sendEmptyMessage(1004);
                Message message = handler.obtainMessage(2001);
                message.obj = packageName;
                message.arg1 = 0;
                message.sendToTarget();
            } else if (updateDialogFactory.supportsUpdateTable()) {
                SauUpdateChecker sauUpdateChecker =
                        new SauUpdateChecker(activity, updateDialogFactory);
                updateDialogFactory.updateChecker = sauUpdateChecker;
                // The factory's updateType, set to 0 above, becomes the checker's showCheckTimes.
                int updateType = updateDialogFactory.updateType;
                sauUpdateChecker.title = null;
                sauUpdateChecker.showCheckTimes = updateType;
                sauUpdateChecker.pkgName = packageName;
                sauUpdateChecker.dimAmount = null;
                sauUpdateChecker.windowFlags = null;
                // A finishing activity does not start the check task, and the final branch only
                // logs.
                if (!activity.isFinishing()) {
                    Log.i("SauJar", "Activity context SauCheckUpdate , pkg = " + sauUpdateChecker.pkgName);
                    sauUpdateChecker.new CheckTask().execute(new String[]{"SAU"});
                } else if ((Object) activity instanceof Service) {
                    Log.i("SauJar", "Service context SauCheckUpdate , pkg = " + sauUpdateChecker.pkgName);
                    sauUpdateChecker.new CheckTask().execute(new String[]{"SAU"});
                } else {
                    Log.i("SauJar", "context is null or activity context is finishing");
                }
            }
        }
    }

    private static void showEncryptOrDecryptTips(Activity activity, FolderInfo folderInfo) {
        UiHelper.showEncryptOrDecryptTips(activity, true, folderInfo.getName());
    }

    public static void showMoveSuccessToast(Activity activity) {
        ToastUtils2.showToastWithRes(activity, 0, R.string.richnote_move_success_toast);
    }

    /**
     * Reads two sets of pending deletions from preferences and removes the files. Each set's key
     * is cleared after it is processed, so the same entries are not handled twice. An absent or
     * empty set is skipped.
     */
    private static void deleteDeletedPictures(Context context) {
        final Set<String> deletePictures = PrefUtils.getStringSet(context, "key_note_deleted_picture");
        if (deletePictures != null && deletePictures.size() > 0) {
            final List<NoteAttribute> attributes = new ArrayList<>();
            for (String item : deletePictures) {
                if (!TextUtils.isEmpty(item)) {
                    // Each non-empty entry must contain at least four comma-separated fields, with
                    // an integer first. For example, "2,n1,a1,p" gives type 2, note guid n1,
                    // attribute guid a1 and param p. A shorter entry makes the indexing throw, and
                    // a non-numeric first field makes parseInt throw.
                    String[] split = item.split(",");
                    NoteAttribute.PictureAttribute attribute = NoteAttribute.newPictureAttribute(Integer.parseInt(split[0]));
                    attribute.setNoteGuid(split[1]);
                    attribute.setAttrGuid(split[2]);
                    attribute.setParam(split[3]);
                    attributes.add(attribute);
                }
            }
            // All parsed attributes are handed over in a single call, and the key is removed only
            // after that call returns, so an exception thrown there leaves the entries in place
            // for a later run.
            NoteManager.deleteFilesOfDeletedStateAttr(context, attributes);
            PrefUtils.removeKey(context, "key_note_deleted_picture");
        }
        Set<String> richNotePictures = PrefUtils.getStringSet(context, "key_rich_note_deleted_picture");
        if (richNotePictures != null && richNotePictures.size() > 0) {
            // Each element of the rich-note set is cast to a file path and deleted with FileUtil.
            for (Object path : richNotePictures) {
                FileUtil.deleteFile((String) path);
                PrefUtils.removeKey(MyApplication.getAppContext(), "key_rich_note_deleted_picture");
            }
        }
    }

    /**
     * A null context or folder only logs an error. isPaint opens HandPaintNoteActivity. A pencil
     * touch opens NewPaintActivity unless isFirstFeatureEnabled returns true, in which case it
     * opens the rich editor, like every other case.
     */
    public void createNewNote(@Nullable Context context, @Nullable Folder folder, boolean isPencilTouch, boolean isPaint, View fab) {
        if (context != null && folder != null) {
            // Ignores repeated calls until onResume clears the flag, which covers rapid double
            // taps on the add button.
            if (this.mIsGoEditFlag) {
                NoteLoggers.defaultLogger.log(Log.WARN, TAG, "no need to create new note repeat");
                return;
            }
            Intent intent;
            if (!isPaint) {
                if (isPencilTouch) {
                    if (!OplusFeatureConfigManagerProxy.isFirstFeatureEnabled()) {
                        intent = NewPaintActivity.Companion.createNewIntent(context, true, folder.guid);
                    } else {
                        intent = NoteViewRichEditActivity.createNewIntent(context, folder, false);
                    }
                } else {
                    intent = NoteViewRichEditActivity.createNewIntent(context, folder, false);
                }
            } else {
                intent = HandPaintNoteActivity.createIntent(context, null, folder.guid, false, null);
            }
            // If the tapped floating button or its label provides a seamless view bundle, that
            // bundle is used as the start options. Any other view, or a null bundle, starts the
            // activity without options.
            if (fab != null) {
                if ((fab instanceof COUIFloatingButton) && ((COUIFloatingButton) fab).getSeamlessViewBundle() != null) {
                    context.startActivity(intent, ((COUIFloatingButton) fab).getSeamlessViewBundle());
                } else if ((fab instanceof COUIFloatingButtonLabel) && ((COUIFloatingButtonLabel) fab).getSeamlessViewBundle() != null) {
                    context.startActivity(intent, ((COUIFloatingButtonLabel) fab).getSeamlessViewBundle());
                } else {
                    context.startActivity(intent);
                }
            } else {
                context.startActivity(intent);
            }
            StatisticsUtils.setEventAddNewNote(context);
            // The flag is set only after the editor has been started, so a call that exits early
            // because of nulls leaves later taps working.
            this.mIsGoEditFlag = true;
            return;
        }
        NoteLoggers.defaultLogger.error(TAG, "createNewNote error: the folder is null");
    }

    public static void startSynchronizeByCloudkit(boolean directSync) {
        SyncManager.startSync(directSync);
    }

    /** A pull to refresh syncs at once. */
    public void onStartRefresh() {
        startSynchronizeByCloudkit(true);
    }

    /**
     * Stops the sync service and always returns true, reporting the back press as handled.
     */
    public boolean onBack() {
        this.mActivity.stopService(new Intent(this.mActivity, SyncNoteServive.class));
        return true;
    }

    public void onDestroy() {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "onDestroy");
        if (this.mHandler != null) {
            // Removing every pending callback and message with a null token ensures no queued sync
            // or mode message reaches handleMessage after destruction. The sync callback and
            // receiver recreate the handler if they fire later.
            this.mHandler.removeCallbacksAndMessages(null);
            this.mHandler = null;
        }
        // The receiver exists only when initData ran with isNoteTab true, so the check prevents
        // unregistering a receiver that was never registered.
        if (this.mModeFlagChangeReceiver != null) {
            this.mActivity.unregisterReceiver(this.mModeFlagChangeReceiver);
            this.mModeFlagChangeReceiver = null;
        }
    }

    /**
     * Does not delete anything itself. It puts the selection count and flags into a Bundle, passes
     * it to showTips with code 16 and always returns true. When there is no callback, nothing is
     * shown.
     */
    public boolean deleteNoteItems(Map<String, RichNoteItem.NoteType> selectedNotes, boolean isAllNoteSelected, boolean isNotAllowSyncToCloud) {
        Bundle bundle = new Bundle();
        bundle.putInt("count", selectedNotes.size());
        bundle.putBoolean("isAll", isAllNoteSelected);
        bundle.putBoolean("isNotAllowSyncToCloud", isNotAllowSyncToCloud);
        if (this.mCallBack != null) {
            this.mCallBack.showTips(16, bundle);
        }
        return true;
    }

    /**
     * Same as deleteNoteItems but uses tips code 14 and adds isFromEditMode. The count comes from
     * selectedNotes.size(), so an empty map sends 0.
     */
    public boolean deleteMarkNoteItems(Map<String, RichNoteItem.NoteType> selectedNotes, boolean isAllNoteSelected, boolean isNotAllowSyncToCloud, boolean isFromEditMode) {
        Bundle bundle = new Bundle();
        bundle.putInt("count", selectedNotes.size());
        bundle.putBoolean("isAll", isAllNoteSelected);
        bundle.putBoolean("isNotAllowSyncToCloud", isNotAllowSyncToCloud);
        bundle.putBoolean("isFromEditMode", isFromEditMode);
        if (this.mCallBack != null) {
            this.mCallBack.showTips(14, bundle);
        }
        return true;
    }

    /**
     * Requests tips code 17 with the count and select-all flag. isFromEditMode is always true
     * here.
     */
    public boolean recoverNoteItems(Map<String, RichNoteItem.NoteType> selectedNotes, boolean isAllNoteSelected) {
        Bundle bundle = new Bundle();
        bundle.putInt("count", selectedNotes.size());
        bundle.putBoolean("isAll", isAllNoteSelected);
        bundle.putBoolean("isFromEditMode", true);
        if (this.mCallBack != null) {
            this.mCallBack.showTips(17, bundle);
        }
        return true;
    }

    /**
     * When every selected note is already topped the action is 4, otherwise 3. The second argument
     * is true only for more than 50 notes, so 51 notes pass true and 50 pass false.
     */
    public boolean toppedNoteItems(Map<String, RichNoteItem.NoteType> selectedNotes, boolean isAllTopped, FolderInfo currentFolder) {
        int operatorType = isAllTopped ? 4 : 3;
        mMenuExecutor.startMenuAction(operatorType, selectedNotes.size() > 50, currentFolder, null, selectedNotes);
        return true;
    }

    /**
     * Runs the MenuExecutor action for a confirmed list choice. Type 1 uses action 1, type 14 uses
     * action 7 and type 17 uses action 6, and any other type does nothing. Each call passes true
     * as the large-batch flag when more than 50 notes are selected.
     */
    public void noteListEdit(int type, FolderInfo currentFolder, Map<String, RichNoteItem.NoteType> selectedNotes, boolean isAllNoteSelected, boolean forceVerify) {
        boolean needPassword;
        Intent intent;
        switch (type) {
            case 1:
                // The credential screen is shown only when all of these hold: the device requires
                // verification, forceVerify is true, the keyguard reports a secure device, more
                // than one note is selected and every note is selected. For example, 3 notes all
                // selected on a secure device show the screen, while a single note is deleted
                // directly.
                if (DeviceInfoUtils.needVerifyPassword(this.mActivity)) {
                    if (!forceVerify) {
                        needPassword = false;
                    } else {
                        needPassword = false;
                        try {
                            KeyguardManager keyguardManager = (KeyguardManager) this.mActivity.getSystemService("keyguard");
                            if (keyguardManager != null) {
                                // Any Throwable from the keyguard lookup leaves needPassword
                                // false, so the delete runs without verification.
                                needPassword = keyguardManager.isDeviceSecure() && selectedNotes.size() > 1 && isAllNoteSelected;
                            }
                        } catch (Throwable e) {
                            // fall back to deleting without verification
                        }
                    }
                    if (!needPassword) {
                        mMenuExecutor.startMenuAction(1, selectedNotes.size() > 50, currentFolder, null, selectedNotes);
                    } else {
                        try {
                            intent = new Intent("android.app.action.CONFIRM_DEVICE_CREDENTIAL");
                            intent.putExtra("start_type", "customize_head");
                            intent.putExtra("customize_head_str_password", this.mActivity.getString(R.string.memo_string_delete_password_number));
                            intent.putExtra("customize_head_str_pattern", this.mActivity.getString(R.string.memo_string_delete_password_pattern));
                            intent.setPackage("com.android.settings");
                            // Starts the system credential screen in the settings package with two
                            // custom header strings, using request code 1001, the value of
                            // REQUEST_CODE_PASSWORD. The delete action is not started on this
                            // path.
                            this.mActivity.startActivityForResult(intent, 1001);
                        } catch (ActivityNotFoundException e) {
                            // If the settings package has no activity for this action, the delete
                            // proceeds immediately instead of failing.
                            mMenuExecutor.startMenuAction(1, selectedNotes.size() > 50, currentFolder, null, selectedNotes);
                        }
                    }
                } else {
                    mMenuExecutor.startMenuAction(1, selectedNotes.size() > 50, currentFolder, null, selectedNotes);
                }
                // The select-all flag is recorded on every type-1 path, including the one that
                // only opens the credential screen.
                StatisticsUtils.setEventNoteEditDelete(isAllNoteSelected);
                break;
            case 14:
                mMenuExecutor.startMenuAction(7, selectedNotes.size() > 50, currentFolder, null, selectedNotes);
                // Select-all deletions and partial deletions are counted as different statistics
                // events.
                if (isAllNoteSelected) {
                    StatisticsUtils.setEventSelectAllDeleteNote(this.mActivity);
                } else {
                    StatisticsUtils.setEventDeleteCompletelyNote(this.mActivity, 0);
                }
                break;
            case 17:
                // After action 6, execution falls through into the empty default, so this case
                // records no statistic.
                mMenuExecutor.startMenuAction(6, selectedNotes.size() > 50, currentFolder, null, selectedNotes);
            default:
        }
    }

    /**
     * Must be called before initData, because initManager copies the field into the MenuExecutor
     * when it is created.
     */
    public void setMenuExecutorListener(MenuExecutor.ExecutorProgressListener listener) {
        this.mExecutorProgressListener = listener;
    }

    /**
     * Uses the move state saved by a setter method, and mTempInfo must not be null. Action 5 moves
     * the notes, and more than 50 notes sets the large-batch flag.
     */
    public void startMoveExecutor(boolean isAllselect) {
        mMenuExecutor.startMenuAction(5, mSelectedNotes.size() > 50, mCurrentFolder, mTempInfo, mSelectedNotes);
        if (isAllselect) {
            if (mActivity != null) {
                // The move event records move_note_type 2 for select-all and 0 otherwise, and only
                // when the activity is set.
                Map<String, String> oplusTrack = new HashMap<>(1);
                oplusTrack.put("move_note_type", String.valueOf(2));
                OplusTrack.onCommon(mActivity, "2001001", "event_move_note", oplusTrack);
            }
        } else {
            if (mActivity != null) {
                Map<String, String> oplusTrack = new HashMap<>(1);
                oplusTrack.put("move_note_type", String.valueOf(0));
                OplusTrack.onCommon(mActivity, "2001001", "event_move_note", oplusTrack);
            }
        }
        // A move into the encrypted folder also records 0 for exactly one note and 1 for any other
        // count.
        if (FolderInfo.FOLDER_GUID_ENCRYPTED.equals(mTempInfo.getGuid())) {
            StatisticsUtils.setMoveToEncrypted(this.mActivity, mSelectedNotes.size() != 1 ? 1 : 0);
        }
    }

    /**
     * Chooses the opposite side of the current folder as the move target. From the encrypted
     * folder, the target gets the fixed guid with the all-notes name. From any other folder, the
     * target is FOLDER_GUID_ENCRYPTED. A null folder leaves the previous move state unchanged.
     */
    public void setEncryptNoteData(FolderInfo currentFolder, Map<String, RichNoteItem.NoteType> selectedNotes) {
        if (currentFolder == null) {
            return;
        }
        FolderInfo tempInfo = new FolderInfo();
        if (TextUtils.equals(currentFolder.getGuid(), FolderInfo.FOLDER_GUID_ENCRYPTED)) {
            tempInfo.setGuid("00000000_0000_0000_0000_000000000000");
            tempInfo.setName(MyApplication.getAppContext().getResources().getString(R.string.memo_all_notes));
        } else {
            tempInfo.setGuid(FolderInfo.FOLDER_GUID_ENCRYPTED);
            tempInfo.setName(MyApplication.getAppContext().getResources().getString(R.string.encrypted_note));
        }
        this.mSelectedNotes = selectedNotes;
        this.mCurrentFolder = currentFolder;
        this.mTempInfo = tempInfo;
    }

    /**
     * Saves the move state immediately, then checks the target folder on the disk IO thread. The
     * move and its statistics therefore run off the main thread, and only the tip or toast is
     * posted back to the UI thread.
     */
    public void setChangeFolderCallback(Activity activity, FolderInfo currentFolder, Map<String, RichNoteItem.NoteType> selectedNotes, FolderInfo folderInfo, boolean isAllSelect) {
        this.mSelectedNotes = selectedNotes;
        this.mCurrentFolder = currentFolder;
        this.mTempInfo = folderInfo;
        AppExecutors.getInstance().executeCommandInDiskIO(() -> {
            List<String> folderNotesIds = NoteAndPaintRepository.getCurrentFolderNotesIds(folderInfo.getGuid());
            // The move is skipped only when the target already holds every selected note. For
            // example, selected {a, b} and target ids [a, b, c] are ignored, while selected {a, d}
            // is moved. An empty target folder always gets the move.
            if (!folderNotesIds.isEmpty() && new HashSet<>(folderNotesIds).containsAll(this.mSelectedNotes.keySet())) {
                NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "move to same folder .ignore");
                return;
            }
            startMoveExecutor(isAllSelect);
            // An encrypted target (getEncrypted() == 1) shows the encrypt/decrypt tip with the
            // folder name, and any other target shows the move success toast.
            if (folderInfo.getEncrypted() == 1) {
                activity.runOnUiThread(() -> showEncryptOrDecryptTips(activity, folderInfo));
            } else {
                activity.runOnUiThread(() -> showMoveSuccessToast(activity));
            }
        });
    }

    /**
     * Encrypts notes from a non-encrypted folder or decrypts notes from the encrypted one. The
     * move runs only after a login check and a password check that each succeed, and both checks
     * are bound to the fragment's view lifecycle.
     */
    public void encryptOrDecryptAsDefault(Fragment fragment, FolderInfo currentFolder, Map<String, RichNoteItem.NoteType> selectedNotes, boolean isAllSelect) {
        if (currentFolder == null) {
            return;
        }
        FolderInfo tempInfo = new FolderInfo();
        // A folder whose encrypted value is 1 means its notes are being decrypted, and any other
        // value means encryption.
        final boolean isEncrypt = currentFolder.getEncrypted() != 1;
        int splitStringLength =  1;
        if (!isEncrypt) {
            tempInfo.setGuid("00000000_0000_0000_0000_000000000000");
            tempInfo.setName(MyApplication.getAppContext().getResources().getString(R.string.memo_all_notes));
            // The statistic receives 1 for a single note and 2 for more. When encrypting with
            // everything selected it receives 4 instead, whatever the count.
            StatisticsUtils.setEventEncryptedNoteDecrypt(selectedNotes.size() != 1 ? 2 : splitStringLength);
        } else {
            tempInfo.setGuid(FolderInfo.FOLDER_GUID_ENCRYPTED);
            tempInfo.setName(MyApplication.getAppContext().getResources().getString(R.string.encrypted_note));
            if (isAllSelect) {
                StatisticsUtils.setEventEncryptedNoteEncrypt(4);
            } else {
                StatisticsUtils.setEventEncryptedNoteEncrypt(selectedNotes.size() != 1 ? 2 : splitStringLength);
            }
        }
        // The move state is saved before the asynchronous checks, so startMoveExecutor in the
        // innermost callback reads these values unless another setter method replaces them first.
        this.mSelectedNotes = selectedNotes;
        this.mCurrentFolder = currentFolder;
        this.mTempInfo = tempInfo;
        AccountManagerUtil.checkLogin(fragment.getActivity(), fragment.getViewLifecycleOwner(), isLogin -> {
            EncryptHelper.handleLoginResult(mActivity, isLogin, isEncrypt, () -> {
                EncryptHelper.hasSettingsPassword(mActivity, fragment.getViewLifecycleOwner(), isPass -> {
                    // Without a privacy password set, the password flow is started with request
                    // code 10002 and nothing moves. The move only runs on a later call.
                    if (!isPass) {
                        PrivacyPasswordUtilsKt.startPrivacyPassword(mActivity, 10002, isPass);
                    } else {
                        // Tells the screen that an encrypt or decrypt move is in progress before
                        // the executor starts.
                        if (mCallBack != null) {
                            mCallBack.setIsEncryptOrDecrypt(true);
                        }
                        // One user-operation record is logged per selected note id before the
                        // move.
                        for (String key : selectedNotes.keySet()) {
                            DataStatisticsHelper.INSTANCE.noteUserOps("NoteListPresenter", "01010101", key);
                        }
                        startMoveExecutor(isAllSelect);
                    }
                    return null;
                });
                return null;
            });
            return null;
        });
    }

    @Override
    public void handleMessage(final Message message) {
        if (message == null) {
            return;
        }

        if (MSG_SYNC_END == message.what) {
            // The sync callback is unregistered as soon as any result arrives, so it only reports
            // one sync. startSynchronize registers it again for the next sync.
            SyncStateObserver.getInstance().unregisterSyncStateCallback(mSyncStateCallback);

            // The result codes are handled separately: 5 stops refreshing and asks for sign-in
            // again with this handler; 4 shows the failure text and a network toast; 3 only stops
            // refreshing; 2 shows success; 1 shows failure. Other values do nothing.
            switch (message.arg1) {
                case 5:
                    if (mCallBack != null) {
                        mCallBack.exitRefreshing(null, 300);
                    }
                    AccountAgent.reqReSignin(mActivity, mHandler, "2001");
                    break;
                case 4:
                    showSyncState(false);
                    if (mActivity != null) {
                        ToastUtils2.showToastWithRes(mActivity, 0, R.string.network_unavailable);
                    }
                    break;
                case 3:
                    if (mCallBack != null) {
                        mCallBack.exitRefreshing(null, 300);
                    }
                    break;
                case 2:
                    showSyncState(true);
                    break;
                case 1:
                    showSyncState(false);
                    break;
            }
        } else {
            if (message.what == 2) {
                // Only arg1 == 1 selects checklist mode, and every other value selects list mode.
                boolean isCheckListMode = message.arg1 == 1;
                if (mCallBack != null) {
                    mCallBack.updateAdapterModeForListAndMenu(isCheckListMode);
                }
                // Both keys are written with the same value. syncModeFlag treats equal values as
                // meaning there is no unsynced local change, so a later cloud mode can overwrite
                // the current one.
                SharedPreferences.Editor editor = mActivity.getSharedPreferences("note_mode", Context.MODE_PRIVATE).edit();
                editor.putInt("home_page_mode", isCheckListMode ? 1 : 0);
                editor.commit();
                SharedPreferences.Editor editor2 = mActivity.getSharedPreferences("note_mode", Context.MODE_PRIVATE).edit();
                editor2.putInt("home_page_mode_pre", isCheckListMode ? 1 : 0);
                editor2.commit();
            } else {
                if (message.what == 3) {
                    if (mCallBack != null) {
                        mCallBack.turnToAllNoteFolder();
                    }
                } else if (message.obj instanceof UserEntity) {
                    // Only result 30001001 leads to a login check, and any other result only stops
                    // refreshing after 300.
                    if (30001001 == ((UserEntity) message.obj).getResult()) {
                        AccountManager.checkLoginState(mActivity.getApplicationContext(), new AccountManager.CheckLoginRunnable() {
                            @Override
                            public void run(boolean isLogin, final String description) {
                                if (isLogin) {
                                    // A reply addressed to this helper's current handler only
                                    // stops refreshing after 100. A reply through any other target
                                    // refreshes the skin and starts a sync.
                                    if (message.getTarget() == mHandler) {
                                        if (mCallBack != null) {
                                            mCallBack.exitRefreshing(null, 100);
                                        }
                                    } else {
                                        if (mCallBack != null) {
                                            mCallBack.downloadSkin();
                                        }
                                        startSync();
                                    }
                                } else {
                                    showSyncState(false);
                                }
                            }
                        });
                    } else {
                        if (mCallBack != null) {
                            mCallBack.exitRefreshing(null, 300);
                        }
                    }
                }
            }
        }
    }

    /**
     * The sync path depends on ConfigUtils.isUseCloudKit: either a non-direct SyncManager sync or
     * the SyncNoteServive request, which reports back through mSyncStateCallback.
     */
    private void startSync() {
        if (ConfigUtils.isUseCloudKit()) {
            startSynchronizeByCloudkit(false);
        } else {
            startSynchronize();
        }
    }

    public StaticHandler getHandler() {
        return this.mHandler;
    }

    /**
     * Picks the refresh text and stops refreshing after 300. A failure always uses
     * syncronized_fail. A success picks its text from the device-brand flag, isToDoDeprecated and,
     * on the last branch, isHigherAndroidQ. Without a callback nothing happens.
     */
    private void showSyncState(boolean success) {
        if (this.mCallBack == null) {
            return;
        }
        String exitTip;
        if (!success) {
            exitTip = this.mActivity.getString(R.string.syncronized_fail);
        } else if (RealMeUtils.IS_REALME) {
            exitTip = ConfigUtils.isToDoDeprecated() ?
                    this.mActivity.getString(R.string.memo_tips_sync_finish_cloud_rm_above_OS16) :
                    this.mActivity.getString(R.string.memo_tips_sync_finish_cloud_rm);
        } else {
            exitTip = ConfigUtils.isToDoDeprecated() ?
                    this.mActivity.getString(R.string.memo_heytap_tips_sync_finish_cloud_above_OS16) :
                    (AndroidVersionUtils.isHigherAndroidQ() ?
                            this.mActivity.getString(R.string.memo_heytap_tips_sync_finish_cloud) :
                            this.mActivity.getString(R.string.memo_tips_sync_finish_cloud));
        }
        mCallBack.exitRefreshing(exitTip, 300);
    }

    /**
     * Requests the sync first and then registers the callback, which is created only on the first
     * call.
     */
    private void startSynchronize() {
        SyncNoteServive.requestSyncronize(this.mActivity);
        if (this.mSyncStateCallback == null) {
            this.mSyncStateCallback = new SyncStateCallback() {
                @Override
                public void syncStart() {
                }

                @Override
                public void syncEnd(int result) {
                    NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "startSynchronize syncEnd state = " + result);
                    // The handler may be null if onDestroy has run. It is recreated so the result
                    // still reaches handleMessage.
                    if (mHandler == null) {
                        mHandler = new StaticHandler(NoteListHelper.this, Looper.getMainLooper());
                    }
                    // The sync result is passed in arg1 for the MSG_SYNC_END switch in
                    // handleMessage, and the sync service is stopped once the result has been
                    // posted.
                    mHandler.obtainMessage(MSG_SYNC_END, result, 0).sendToTarget();
                    mActivity.stopService(new Intent(mActivity, SyncNoteServive.class));
                }

                @Override
                public void syncDataChange(int changTypeAdd, NoteInfo noteInfo) {
                }

                @Override
                public void syncDataChange(int changTypeAdd, ArrayList<String> list) {
                }

                @Override
                public void syncModeFlag(int modeFlag) {
                    // The cloud mode is applied only when it differs from the current mode and the
                    // current mode equals the saved previous mode, meaning no local change is
                    // pending. For example, current 0, previous 0 and cloud 1 switch to 1, but
                    // current 1, previous 0 and cloud 0 are left unchanged.
                    boolean isRefreshMode = false;
                    int currentMode = mActivity.getSharedPreferences("note_mode", Context.MODE_PRIVATE).getInt("home_page_mode", 0);
                    int currentModePre = mActivity.getSharedPreferences("note_mode", Context.MODE_PRIVATE).getInt("home_page_mode_pre", 0);
                    if (currentMode != modeFlag && currentMode == currentModePre) {
                        isRefreshMode = true;
                    }
                    Logger2 logger2NoteListPresenter = NoteLoggers.defaultLogger;
                    logger2NoteListPresenter.e(TAG, "syncModeFlag  ------   currentMode = " + currentMode + ", preMode = " + currentModePre + ", isCloudChange = " + isRefreshMode);
                    if (isRefreshMode) {
                        logger2NoteListPresenter.e(TAG, "syncModeFlag modeFlag = " + modeFlag);
                        if (mHandler == null) {
                            mHandler = new StaticHandler(NoteListHelper.this, Looper.getMainLooper());
                        }
                        // Goes through MSG_CHANGER_MODE_FLAG so that handleMessage updates the
                        // adapter and writes both preference keys on the main thread.
                        Message msg = mHandler.obtainMessage(MSG_CHANGER_MODE_FLAG);
                        msg.arg1 = modeFlag;
                        msg.sendToTarget();
                    }
                }

                @Override
                public void syncLocalModeFlag() {
                    // When the current mode differs from the saved previous mode, the current
                    // value is copied into the previous key, so the two match after the local mode
                    // has been synced.
                    int currentMode = mActivity.getSharedPreferences("note_mode", Context.MODE_PRIVATE).getInt("home_page_mode", 0);
                    int currentModePre = mActivity.getSharedPreferences("note_mode", Context.MODE_PRIVATE).getInt("home_page_mode_pre", 0);
                    NoteLoggers.defaultLogger.error(NoteListHelper.TAG, "syncLocalModeFlag  ------   currentMode = " + currentMode + ", preMode = " + currentModePre);
                    if (currentMode != currentModePre) {
                        SharedPreferences.Editor editor = mActivity.getSharedPreferences("note_mode", Context.MODE_PRIVATE).edit();
                        editor.putInt("home_page_mode_pre", currentMode);
                        editor.commit();
                    }
                }
            };
        }
        // The same callback object is registered on every call and unregistered again when
        // handleMessage processes MSG_SYNC_END.
        SyncStateObserver.getInstance().registerSyncStateCallback(this.mSyncStateCallback);
    }
}
