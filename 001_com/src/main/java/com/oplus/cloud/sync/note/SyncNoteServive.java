/*
 * Runs note cloud sync as a remote sync agent service. Sync is driven both by onPerformSync
 * bundles and by recovery intents that arrive through startService. buildSyncAgent wires the
 * NoteSyncAgent singleton, its cloud context and a SchedulerExecutor, whose NoteSyncStateListener
 * receives the start and end of each queued request. dispatchIntent, submit and the Bundle-based
 * onSyncStart dereference fields set there, so buildSyncAgent must have run first. Static running,
 * auto-sync and termination flags are shared by every instance and by static callers such as
 * updateUIProgresss. End states are pushed to SyncStateObserver, which hands them to registered
 * SyncStateCallback objects.
 */
package com.oplus.cloud.sync.note;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ServiceCompat;

import com.nearme.note.MyApplication;
import com.nearme.note.data.NoteInfo;
import com.nearme.note.db.AppDatabase;
import com.nearme.note.db.NoteInfoDBUtil;
import com.nearme.note.setting.Setting;
import com.nearme.note.util.ConfigUtils;
import com.nearme.note.util.IntentParamsUtil;
import com.nearme.note.util.NoNetworkUtils;
import com.nearme.note.util.PrivacyPolicyHelper;
import com.nearme.note.util.StringEncodeDecode;
import com.oplus.cloud.account.IAccountStatusListener;
import com.oplus.cloud.agent.ISyncAgent;
import com.oplus.cloud.agent.note.NoteSyncAgent;
import com.oplus.cloud.agent.stub.SyncRemoteAgent;
import com.oplus.cloud.policy.SyncRequest;
import com.oplus.cloud.policy.SyncResult;
import com.oplus.cloud.scheduler.SchedulerExecutor;
import com.oplus.cloud.scheduler.SyncStateListener;
import com.oplus.cloud.sync.SyncManager;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.os.OsConfigurations;

import java.util.ArrayList;

public class SyncNoteServive extends SyncRemoteAgent {
    /**
     * Same values as the matching NOTIFY_* constants in SyncStateCallback, so passing them to
     * notifySyncOver reaches syncEnd listeners as those states.
     */
    private static final int ID_NOTIFY_AUTHORITY_EXCEPTION = 5;
    private static final int ID_NOTIFY_EXCEPTION = 1;
    private static final int ID_NOTIFY_FINISH = 2;
    private static final int ID_NOTIFY_NETWORK_EXCEPTION = 4;
    private static final int MSG_REQUEST_TERMINATE = 3;
    private static final int MSG_SYNC_OVER = 100;

    private static final String TAG = "SyncNoteServive";

    /**
     * Action and extra read by dispatchIntent; requestSyncronize sets SYNC_TYPE to 1, the only
     * value that starts a recovery.
     */
    static final String ACTION_SYNC_NOTE = "action_sync_note";
    static final String SYNC_TYPE = "sync_type";
    public static final String IS_BACK_GROUND = "IS_BACK_GROUND";

    /**
     * Static fields, shared across instances and read by static helpers that have no service
     * reference. sIsRunning is written by both the executor listener and the Bundle path, and it
     * gates isRunning, doRecover and onPerformSync. sIsTermination is set in onDestroy and cleared
     * by a new sync intent.
     */
    private static boolean sIsAutoSync = false;
    private static boolean sIsRunning = false;
    private static boolean sIsTermination = false;

    private SyncStateCallback mSyncStateCallback;
    private CloudContextImpl mCloudContext;
    private NoteSyncStateListener mSyncStateListener;
    private SchedulerExecutor mExecutor;
    private ISyncAgent mSyncAgent;

    /**
     * Called from buildSyncAgent. Each call creates a new executor and listener around the agent
     * singleton and registers the listener, so events for requests pushed later reach
     * NoteSyncStateListener.
     */
    private void initSyncState() {
        NoteSyncAgent syncAgent = NoteSyncAgent.getInstance();
        mSyncAgent = syncAgent;
        mCloudContext = syncAgent.getCloudContext();
        mExecutor = new SchedulerExecutor(mCloudContext, mSyncAgent);
        mSyncStateListener = new NoteSyncStateListener();
        mExecutor.registerSyncStateListener(mSyncStateListener);
        mSyncAgent.onCreateAgent();
    }

    /**
     * Null checks cover onDestroy running when buildSyncAgent never did; otherwise undoes
     * initSyncState by destroying the agent and detaching the listener.
     */
    private void resetSyncState() {
        if (mSyncAgent != null) {
            mSyncAgent.onDestroyAgent();
        }
        if (mExecutor != null) {
            mExecutor.unregisterSyncStateListener(mSyncStateListener);
        }
    }

    /**
     * Only a progress of 100 has an effect: it clears the running flag, sends NOTIFY_FINISH
     * through the observer (which then drops all callbacks) and records the sync time. Once
     * onDestroy has set the termination flag, every value is ignored.
     */
    public static void updateUIProgresss(int progress) {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, "SyncNoteServive", "updateUIProgresss: " + progress);
        if (sIsTermination) {
            return;
        }
        if (progress == 100) {
            setIsRunning(false);
            notifySyncOver(SyncStateCallback.NOTIFY_FINISH);
            updateLastSyncTime(MyApplication.getAppContext());
        }
    }

    /**
     * Inserts a row with sync type 0, module "note" and the current time into a content provider.
     * An IllegalArgumentException, such as ContentResolver throws for an unknown URI, is swallowed
     * so that recording the time cannot break sync completion.
     */
    private static void updateLastSyncTime(Context context) {
        try {
            ContentValues values = new ContentValues();
            values.put("syncType", 0);
            values.put("module", "note");
            values.put("mills", System.currentTimeMillis());
            // The provider URI is kept encoded and decoded at run time before parsing.
            String cpUri = StringEncodeDecode.INSTANCE.decode("Y29udGVudDovL2NvbS5jb2xvcm9zLmNsb3VkLnN5bmNkYXRhL2JhY2t1cF90aW1lc3RhbXA");
            Uri uri = Uri.parse(cpUri);
            context.getContentResolver().insert(uri, values);
        } catch (IllegalArgumentException e) {
        }
    }

    public static boolean isAutoSync() {
        return sIsAutoSync;
    }

    public static void setIsAutoSync(boolean isAutoSync) {
        sIsAutoSync = isAutoSync;
    }

    public static boolean isSyncronizing() {
        return sIsRunning;
    }

    public static void setIsRunning(boolean isRunning) {
        sIsRunning = isRunning;
    }

    /**
     * The observer delivers the state to every registered callback and then clears its list, so
     * callbacks have to register again for the next sync.
     */
    private static void notifySyncronizeOver(int state) {
        Logger2 logger = NoteLoggers.notesCloudLogger;
        logger.log(Log.DEBUG, "SyncNoteServive", "notifySyncronizeOver state = " + state);
        SyncStateObserver.getInstance().notifySyncEnd(state);
    }

    public static void notifySyncOver(int state) {
        notifySyncronizeOver(state);
    }

    /**
     * Handles only ACTION_SYNC_NOTE, compared case-insensitively. It clears termination in both
     * the static flag and the cloud context, so a sync can run after an earlier onDestroy, and it
     * marks the sync as not automatic.
     */
    private void dispatchIntent(@NonNull Intent intent) {
        Logger2 logger = NoteLoggers.notesCloudLogger;
        String action = intent.getAction();
        logger.log(Log.DEBUG, "SyncNoteServive", "dispatchIntent action = " + action);
        if (ACTION_SYNC_NOTE.equalsIgnoreCase(action)) {
            sIsTermination = false;
            mCloudContext.terminate(false);
            setIsAutoSync(false);
            // A missing extra yields -1, which, like any value other than 1, only logs an error.
            int syncType = IntentParamsUtil.getIntExtra(intent, SYNC_TYPE, -1);
            logger.log(Log.DEBUG, "SyncNoteServive", "dispatchIntent syncType = " + syncType);
            if (syncType == 1) {
                doRecover();
            } else {
                logger.error("SyncNoteServive", "syncType is not RECOVERY , return .");
            }
        }
    }

    /**
     * Starts this service to run a recovery sync.
     */
    public static void requestSyncronize(Context context) {
        String str = OsConfigurations.brandName;
        // Nothing is started while the OS privacy setting is enabled; isSyncAllowed applies the
        // same check on the onPerformSync path.
        if (OsConfigurations.isPrivacyEnabled()) {
            return;
        }
        Intent intent = new Intent(context, SyncNoteServive.class);
        intent.setAction(ACTION_SYNC_NOTE);
        intent.putExtra(SYNC_TYPE, 1);
        context.startService(intent);
    }

    /**
     * Returns the shared static flag, so a sync started by either path makes onPerformSync return
     * early.
     */
    @Override
    public boolean isRunning() {
        if (isSyncronizing()) {
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "auto sync but manual sync is running");
        }
        return sIsRunning;
    }

    @Override
    public boolean isSyncAllowed() {
        // Sync needs both the user-notice agreement and the OS privacy setting switched off; if
        // either fails, the result is false.
        boolean isPrivicy = PrivacyPolicyHelper.isAgreeUserNotice(this);
        String str = OsConfigurations.brandName;
        boolean isEnable = OsConfigurations.isPrivacyEnabled();
        if (!isPrivicy || isEnable) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean autoSyncEnabled() {
        return false;
    }

    @Override
    public ISyncAgent buildSyncAgent() {
        // Initializes the agent, context and executor fields as a side effect before returning the
        // agent.
        initSyncState();
        return mSyncAgent;
    }

    /**
     * Queued on the executor, which reports the request's start and end to NoteSyncStateListener.
     */
    private void submit(SyncRequest request) {
        mExecutor.push(request);
    }

    @Override
    public void onAccountLogin() {
    }

    @Override
    public void onAccountLogout(boolean deleteData) {
    }

    @Override
    public void onCreate() {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "onCreate");
        super.onCreate();
    }

    /**
     * REQUEST_TERMINATE is sent before the termination flag is set, so later updateUIProgresss
     * calls are ignored. Then the cloud context and the agent are told to stop.
     */
    @Override
    public void onDestroy() {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "onDestroy");
        resetSyncState();
        setIsRunning(false);
        notifySyncronizeOver(SyncStateCallback.REQUEST_TERMINATE);
        sIsTermination = true;
        if (mCloudContext != null) {
            mCloudContext.terminate(true);
        }
        if (mSyncAgent != null && mSyncAgent instanceof NoteSyncAgent) {
            NoteSyncAgent syncAgent = (NoteSyncAgent) mSyncAgent;
            syncAgent.cancelSync();
        }
        super.onDestroy();
    }

    /**
     * Returns the bundle from createNullBundle unchanged when a sync is already running, sync is
     * not allowed, the database upgrade is unfinished, CloudKit is in use, or no agent was built.
     * Only a sync that actually runs adds the three exception keys.
     */
    @Override
    public Bundle onPerformSync(Bundle arg0) {
        SyncResult syncResule = null;
        Bundle result = createNullBundle();
        if (isRunning()) {
            return result;
        }
        if (!isSyncAllowed()) {
            return result;
        }
        if (!MyApplication.getMyApplication().isDbUpgradeFinished()) {
            return result;
        }

        if (ConfigUtils.isUseCloudKit()) {
            return result;
        } else {
            if (mSyncAgent != null) {
                try {
                    onSyncStart(arg0);
                    syncResule = SyncManager.getInstance().syncAll(arg0);
                } finally {
                    onSyncEnd(arg0, syncResule);
                }
                if (syncResule != null) {
                    result.putInt("local_exception", syncResule.mLocalException);
                    result.putInt("network_exception", syncResule.mNetworkException);
                    result.putInt("server_rsp_exception", syncResule.mServerRspException);
                } else {
                    result.putInt("local_exception", -1);
                    result.putInt("network_exception", -1);
                    result.putInt("server_rsp_exception", -1);
                }
            }
        }
        return result;
    }

    /**
     * Listener registered on the executor from initSyncState; it turns request start and end
     * events into flag changes, observer notifications and sync-state cleanup.
     */
    public class NoteSyncStateListener implements SyncStateListener {
        @Override
        public void onSyncEnd(SyncRequest req, SyncResult syncResult) {
            if (req != null) {
                try {
                    setIsRunning(false);
                    if (syncResult != null) {
                        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "onSyncEnd syncResult: " + syncResult.toString());
                        // When a full backup is required, the sync is reported as finished, the
                        // local sync state is wiped and a new recovery is queued. The running flag
                        // was cleared just above, so doRecover's isSyncronizing guard lets the new
                        // request through.
                        if (syncResult.isRequireFullBackup()) {
                            updateUIProgresss(100);
                            cleanSyncStateOf(SyncNoteServive.this);
                            doRecoverOf(SyncNoteServive.this);
                            return;
                        }
                    }
                    if (syncResult != null) {
                        if (syncResult.isSuccess()) {
                            // Success reports completion only for source 131072 with sync type 1,
                            // the values doRecover builds; other successful requests notify
                            // nothing here.
                            if ((131072 == req.getSource())
                                    && 1 == req.getSyncType()) {
                                updateUIProgresss(100);
                            }
                        } else {
                            // Errors are classified in order: a network error code other than -1
                            // wins over an auth error, and anything else is a generic exception.
                            int networkError = NoNetworkUtils.getErrorString(MyApplication.getAppContext(), null, false);
                            if (networkError != -1) {
                                notifySyncOver(ID_NOTIFY_NETWORK_EXCEPTION);
                            } else if (syncResult.isAuthError()) {
                                notifySyncOver(ID_NOTIFY_AUTHORITY_EXCEPTION);
                            } else {
                                notifySyncOver(ID_NOTIFY_EXCEPTION);
                            }
                            // Requests with source 65536, the value the Bundle-based onSyncStart
                            // passes to isSyncPerformAllow, also set auto-sync state 3.
                            if (65536 == req.getSource()) {
                                Setting.getInstance().markAutoSyncState(3);
                            }
                        }
                    }
                } catch (Exception e) {
                    NoteLoggers.notesCloudLogger.error(TAG, "onSyncEnd e:" + e.toString());
                }
            }
            // Reached after every end event, including a null request or a caught exception,
            // except in the full-backup branch, which returns early.
            ServiceCompat.stopForeground(
                    /* service = */ SyncNoteServive.this,
                    /* flags = */ ServiceCompat.STOP_FOREGROUND_REMOVE
            );
        }

        @Override
        public void onSyncStart(SyncRequest req) {
            try {
                if (req != null && "note".equals((req.getModule()))) {
                    if (getCloudContextOf(SyncNoteServive.this) != null && getCloudContextOf(SyncNoteServive.this).isTermination()) {
                        NoteLoggers.notesCloudLogger.error(TAG, "onSyncStart isTermination!");
                        return;
                    }
                    setIsRunning(true);
                    NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "onSyncStart SyncRequest: " + req.toString() + " ..." + req);
                    String oldUserName = AccountUtils.getOldUserName(SyncNoteServive.this);
                    // When the note DAO reports a positive count for the previous account name,
                    // the sync info tied to that name is cleared. For sync type 1 the sync-state
                    // table is also emptied through the provider.
                    if (hasOtherAccountSynced(SyncNoteServive.this, oldUserName)) {
                        if (req.getSyncType() == 0) {
                            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "hasOtherAccountSyncedNote clear all sync info");
                            NoteInfoDBUtil.clearSyncStateInfo(SyncNoteServive.this, oldUserName);
                        } else if (1 == req.getSyncType()) {
                            NoteInfoDBUtil.clearSyncStateInfo(SyncNoteServive.this, oldUserName);
                            clearSyncDatabaseOf(SyncNoteServive.this);
                        }
                    }
                }
            } catch (Exception e) {
                NoteLoggers.notesCloudLogger.error(TAG, "onSyncStart e:" + e.toString());
            }
        }
    }

    public static CloudContextImpl getCloudContextOf(SyncNoteServive syncNoteServive) {
        return syncNoteServive.mCloudContext;
    }

    private void clearSyncDatebase() {
        getContentResolver().delete(SyncDataProvider.CONTENT_URI_CLEAN_SYNC_STATE, null, null);
    }

    public static void clearSyncDatabaseOf(SyncNoteServive syncNoteServive) {
        syncNoteServive.clearSyncDatebase();
    }

    public static void doRecoverOf(SyncNoteServive syncNoteServive) {
        syncNoteServive.doRecover();
    }

    /**
     * Skipped while any sync is marked running. Otherwise it calls continueSync on the agent
     * (onDestroy calls cancelSync) and queues a note request with sync type 1 and source 131072,
     * whose callback runs syncAll.
     */
    private void doRecover() {
        if (isSyncronizing()) {
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "doRecover but auto sync is running");
            return;
        }
        if (mSyncAgent != null && mSyncAgent instanceof NoteSyncAgent) {
            NoteSyncAgent syncAgent = (NoteSyncAgent) mSyncAgent;
            syncAgent.continueSync();
        }
        SyncRequest.DoSyncCallback doSyncCallback = new SyncRequest.DoSyncCallback() {
            @Override
            public SyncResult doSync(Bundle arg0) {
                return SyncManager.getInstance().syncAll(arg0);
            }
        };
        SyncRequest request = new SyncRequest.Builder("note").setSyncType(1)
                .setSource(131072).setDoSyncCallback(doSyncCallback).build();
        submit(request);
    }

    /**
     * Has an effect only when the agent implements IAccountStatusListener; the first argument is
     * passed as null.
     */
    private void accountLogout(boolean clearData, boolean isUseOldUserName) {
        if (mSyncAgent instanceof IAccountStatusListener) {
            IAccountStatusListener accountStatusListener = (IAccountStatusListener) mSyncAgent;
            accountStatusListener.onAccountLogOut(null, clearData, isUseOldUserName);
        }
    }

    @Override
    public void onSyncStart(Bundle arg0) {
        mCloudContext.terminate(false);
        setIsRunning(true);
        setIsAutoSync(true);
        arg0.getInt("SYNC_TYPE");
        if (mSyncAgent != null && mSyncAgent instanceof NoteSyncAgent) {
            NoteSyncAgent syncAgent = (NoteSyncAgent) mSyncAgent;
            if (!syncAgent.isSyncPerformAllow(65536)) {
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "mobile net not allow auto sync");
                return;
            }
            syncAgent.continueSync();
        }
        Setting.getInstance().markAutoSyncState(2);
        // Registered here and unregistered in onSyncEnd; any notifySyncEnd in between also drops
        // it.
        initSyncStateCallback();
    }

    @Override
    public void onSyncEnd(Bundle arg0, SyncResult arg1) {
        // Update the latest synchronization status
        Setting.getInstance().markAutoSyncState(1);
        setIsRunning(false);
        setIsAutoSync(false);
        SyncStateObserver.getInstance().unregisterSyncStateCallback(mSyncStateCallback);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            dispatchIntent(intent);
        }
        // With START_NOT_STICKY, the system does not recreate the service after killing it unless
        // new start intents are pending.
        return START_NOT_STICKY;
    }

    public static boolean hasOtherAccountSynced(SyncNoteServive syncNoteServive, String userName) {
        return syncNoteServive.hasOtherAccountSyncedNote(userName);
    }

    /**
     * A null or empty name returns false without a query; a failed query is logged and counts as
     * zero.
     */
    private boolean hasOtherAccountSyncedNote(String name) {
        Logger2 logger = NoteLoggers.notesCloudLogger;
        logger.log(Log.DEBUG, TAG, "hasOtherAccountSyncedNote userName=" + name);
        int count = 0;
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            count = AppDatabase.getInstance().noteDao().findOtherUserNotesCount(name);
            logger.log(Log.DEBUG, TAG, "hasOtherAccountSyncedNote count=" + count);
        } catch (Exception e) {
            NoteLoggers.notesCloudLogger.error("SyncNoteServive", "hasOtherAccountSyncedNote e=" + e);
        }
        return count > 0;
    }

    public static void cleanSyncStateOf(SyncNoteServive syncNoteServive) {
        syncNoteServive.cleanSyncState();
    }

    private void cleanSyncState() {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "cleanSyncState");
        getContentResolver().delete(SyncDataProvider.CONTENT_URI_CLEAN_SYNC_STATE, null, null);
    }

    /**
     * Forwarded to every callback registered on the observer, such as the one built in
     * initSyncStateCallback.
     */
    public static void updateModeFlag(int flagMode) {
        SyncStateObserver.getInstance().syncModeFlag(flagMode);
    }

    public static void updateLocalModeFlag() {
        SyncStateObserver.getInstance().syncLocalModeFlag();
    }

    /**
     * The anonymous callback is created once per service instance but registered on every call.
     * The observer list accepts duplicates, so a second call before an unregister or notifySyncEnd
     * delivers each event twice.
     */
    private void initSyncStateCallback() {
        if (mSyncStateCallback == null) {
            mSyncStateCallback = new SyncStateCallback() {
                @Override
                public void syncStart() {

                }

                @Override
                public void syncDataChange(int type, NoteInfo data) {

                }

                @Override
                public void syncDataChange(int type, ArrayList<String> ids) {

                }

                @Override
                public void syncModeFlag(int flag) {
                    boolean isCloudChange = false;
                    int currentMode = getSharedPreferences("note_mode", 0).getInt("home_page_mode", 0);
                    int preMode = getSharedPreferences("note_mode", 0).getInt("home_page_mode_pre", 0);
                    // A change from the cloud is assumed when the incoming flag differs from the
                    // current mode while the current and previous modes agree. Missing preferences
                    // read as 0. Example: current 0, previous 0, flag 1 broadcasts; current 1,
                    // previous 0, flag 0 does not.
                    if ((currentMode != flag) && (currentMode == preMode)) {
                        isCloudChange = true;
                    }
                    NoteLoggers.notesCloudLogger.error(TAG, "syncModeFlag  ------   currentMode = " + currentMode + ", preMode = " + preMode + ", isCloudChange = " + isCloudChange);
                    if (isCloudChange) {
                        Intent intent = new Intent();
                        intent.setAction("action.mode.flag.change");
                        intent.putExtra("key_mode_flag_change", flag);
                        // setPackage restricts the broadcast to this app's own receivers.
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                    }
                }

                @Override
                public void syncLocalModeFlag() {
                    int currentMode = getSharedPreferences("note_mode", 0).getInt("home_page_mode", 0);
                    int preMode = getSharedPreferences("note_mode", 0).getInt("home_page_mode_pre", 0);
                    NoteLoggers.notesCloudLogger.error(TAG, "syncLocalModeFlag  ------   currentMode = " + currentMode + ", preMode = " + preMode);
                    // Copies the current mode into the previous-mode key so that a later
                    // syncModeFlag treats them as agreeing. Example: current 1, previous 0 writes
                    // 1; commit writes synchronously.
                    if (currentMode != preMode) {
                        SharedPreferences.Editor editor = getSharedPreferences("note_mode", 0).edit();
                        editor.putInt("home_page_mode_pre", currentMode);
                        editor.commit();
                    }
                }

                @Override
                public void syncEnd(int state) {

                }
            };
        }
        SyncStateObserver.getInstance().registerSyncStateCallback(mSyncStateCallback);
    }
}
