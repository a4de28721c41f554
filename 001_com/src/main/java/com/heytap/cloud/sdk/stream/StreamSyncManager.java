/*
 * A single shared client that forwards backup, recovery, cancel, download, login and query
 * requests to a remote sync service over an AIDL binder. Callers must call init first. Each
 * request method then checks for that, may drop a repeat that arrives within a short window
 * through a per-operation DuplicateMessageChecker, and calls bindSyncServiceBlock, which binds and
 * blocks the calling thread until the connection callback publishes the agent or the wait runs
 * out. The request goes out as an integer operation code plus an argument map through one of the
 * agent's execute variants. Methods that return a value report a missing agent, a failed call or
 * an exception as false, null or -1 rather than throwing. CloudSyncConnectionHooker and
 * bindSyncServiceBlock share mCloudAgent and mIsServiceConnected under mServiceConnectLock, which
 * cancelBind also uses to wake a pending wait and shutdown uses to unbind.
 */
package com.heytap.cloud.sdk.stream;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.heytap.cloud.sdk.base.CloudBaseUtils;
import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.heytap.cloud.sdk.base.CloudUtils;
import com.heytap.cloud.sdk.order.Operation;
import com.heytap.cloud.sdk.utils.SyncSdkDeviceUtil;

import java.util.HashMap;
import java.util.List;

public class StreamSyncManager implements IStreamSyncRemoteCall {
    private static final String ACTION_REMOTE_CALL_SYNC_SERVICE = "com.heytap.cloud.REMOTE_CALL_SYNC_SERVICE";
    private static final int FIVE_MINS = 5 * 60 * 1000;
    private static final int FIVE_MINS_TIME_BOUND = 160;
    private static final int ONE_MIN = 60 * 1000;
    private static final int ONE_MIN_TIME_BOUND = 100;
    private static final int SERVICE_CONNECT_RETRY_DURATION = 3 * 1000;
    private static final int SERVICE_CONNECT_RETRY_TIMES = 3;
    private static final String TAG = "StreamSyncManager";
    private static final String TEST_PACKAGE_NAME = "com.heytap.cloudsdkdemo";
    private static final int THIRTY_MINS = 30 * 60 * 1000;
    private static final int THREE_MINS = 3 * 60 * 1000;
    private static final int THREE_MINS_TIME_BOUND = 150;
    private static final long TIME_INTERVAL_BACKUP = 3000;
    private static final long TIME_INTERVAL_CANCEL = 3000;
    private static final long TIME_INTERVAL_RECOVERY = 3100;
    private static final long TIME_INTERVAL_RECOVERY_FROM_ERROR = 3000;
    private static final int TWO_MINS = 2 * 60 * 1000;
    private static final int TWO_MINS_TIME_BOUND = 130;
    /**
     * Created lazily by getInstance; every caller in the process shares this one instance, and so
     * shares its binding and duplicate windows.
     */
    private static StreamSyncManager sInstance;
    /**
     * The checkers stay null until init runs; every caller tests for null before use, so no call
     * is ever dropped as a duplicate before init.
     */
    private DuplicateMessageChecker mBackupMsgChecker;
    private DuplicateMessageChecker mBackupSequeMsgChecker;
    private DuplicateMessageChecker mCancelDownloadMsgChecker;
    private DuplicateMessageChecker mCancelUploadMsgChecker;
    /**
     * Set from the connection callback and read without the lock by the request methods; it is
     * null until the service connects and again after it disconnects.
     */
    private IStreamSyncRemoteAidl mCloudAgent;
    private IConnectionCallback mConnectionCallback;
    /**
     * Non-null once a bindService call has succeeded, until shutdown clears it;
     * bindSyncServiceBlock binds again whenever this or mCloudAgent is null.
     */
    private CloudSyncConnectionHooker mConnectionHooker;
    private Context mContext;
    /**
     * Set only by init and checked first by every request method, which returns false, null, -1 or
     * nothing until it is set.
     */
    private boolean mInited;
    /**
     * Volatile because the wait loop in bindSyncServiceBlock reads it outside mServiceConnectLock
     * while the callback writes it under the lock.
     */
    private volatile boolean mIsServiceConnected;
    private DuplicateMessageChecker mRecoveryFromErrorMsgChecker;
    private DuplicateMessageChecker mRecoveryMsgChecker;
    private DuplicateMessageChecker mRecoverySequeMsgChecker;
    /**
     * Set by cancelBind to end the connect wait early, and reset to false each time a bind
     * succeeds.
     */
    private boolean isCancelBind = false;
    /**
     * Monitor that guards the agent and connection flag, and that the connect wait sleeps on;
     * callback and cancelBind call notifyAll on it to wake the waiter.
     */
    private final Object mServiceConnectLock = new Object();

    /**
     * Receives the binder from the platform and turns it into the agent proxy, updating the shared
     * connection state under mServiceConnectLock before it forwards the event to the callback
     * given to init.
     */
    public final class CloudSyncConnectionHooker implements ServiceConnection {
        private CloudSyncConnectionHooker() {
        }

        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            CloudLogUtils.d(StreamSyncManager.TAG, "onServiceConnected, " + componentName);
            synchronized (StreamSyncManager.this.mServiceConnectLock) {
                StreamSyncManager.this.mCloudAgent = IStreamSyncRemoteAidl.Stub.asInterface(iBinder);
                StreamSyncManager.this.mIsServiceConnected = true;
                // Wakes a thread blocked in bindSyncServiceBlock so it can stop waiting before its
                // timeout, and does so before the client callback runs.
                StreamSyncManager.this.mServiceConnectLock.notifyAll();
                if (StreamSyncManager.this.mConnectionCallback != null) {
                    StreamSyncManager.this.mConnectionCallback.onServiceConnected(componentName, iBinder);
                }
            }
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName componentName) {
            CloudLogUtils.d(StreamSyncManager.TAG, "onServiceDisconnected" + componentName);
            // Clearing the agent here makes the next request method bind again, because
            // bindSyncServiceBlock checks mCloudAgent for null.
            synchronized (StreamSyncManager.this.mServiceConnectLock) {
                StreamSyncManager.this.mIsServiceConnected = false;
                StreamSyncManager.this.mCloudAgent = null;
                if (StreamSyncManager.this.mConnectionCallback != null) {
                    StreamSyncManager.this.mConnectionCallback.onServiceDisconnected(componentName);
                }
            }
        }
    }

    /**
     * Rejects a call that comes too soon after the last accepted one. Example with a 3000 ms
     * interval: the first call sees mLastClickTime as 0, so the gap is huge and it is accepted and
     * stamped; a call 2000 ms later is a duplicate; a call 3500 ms after the first is accepted and
     * stamped again.
     */
    public final class DuplicateMessageChecker {
        private long mIntervalTime;
        private long mLastClickTime;

        public DuplicateMessageChecker(long intervalTime) {
            this.mIntervalTime = intervalTime;
        }

        public boolean checkIsDuplicate() {
            long currentTimeMillis = System.currentTimeMillis();
            // Math.abs also treats a wall clock that moved back by up to the interval as a
            // duplicate. The bound is inclusive, so a gap of exactly the interval is still
            // rejected.
            if (Math.abs(currentTimeMillis - this.mLastClickTime) <= this.mIntervalTime) {
                return true;
            }
            // Only accepted calls move the stamp, so the window is counted from the last accepted
            // call and not from the last rejected one.
            this.mLastClickTime = currentTimeMillis;
            return false;
        }
    }

    /**
     * Ensures a live binding before a remote call, and blocks for up to 3 + 6 + 9 = 18 seconds
     * while waiting for the connection. It returns early when the service package fails the
     * legality check or has no name. If neither the agent nor the hooker is null it does nothing.
     * It is synchronized on the instance, so concurrent callers bind one at a time, and a later
     * caller finds the binding already in place. Callers must still test mCloudAgent for null
     * afterwards, because any of these exits can leave it unset.
     */
    private synchronized void bindSyncServiceBlock() {
        Context context = this.mContext;
        // The legality check is skipped when no context has been set.
        if (context != null && !SyncSdkDeviceUtil.isCloudServiceLegal(context)) {
            CloudLogUtils.e(TAG, "CloudService not legal");
        } else if (this.mCloudAgent == null || this.mConnectionHooker == null) {
            CloudLogUtils.d(TAG, "mAgentService is null, start bind.");
            // The target package is resolved on every bind attempt, and an empty result ends the
            // attempt without binding.
            String cloudPackageName = CloudBaseUtils.getCloudPackageName(this.mContext);
            if (TextUtils.isEmpty(cloudPackageName)) {
                CloudLogUtils.e(TAG, "bindSyncServiceBlock. TextUtils.isEmpty(targetName) is true.");
                return;
            }
            boolean bound = false;
            CloudSyncConnectionHooker cloudSyncConnectionHooker = new CloudSyncConnectionHooker();
            Intent intent = new Intent(ACTION_REMOTE_CALL_SYNC_SERVICE);
            intent.setPackage(cloudPackageName);
            // The implicit action intent is resolved to an explicit component before binding; a
            // null result skips binding and also skips the failure log below.
            Intent explicitIntent = CloudBaseUtils.createExplicitFromImplicitPdIntent(this.mContext, intent);
            if (explicitIntent != null) {
                try {
                    // Flag 1 is Context.BIND_AUTO_CREATE, which starts the service if it is not
                    // running. A thrown exception leaves bound false and falls through to the
                    // failure log.
                    bound = this.mContext.bindService(explicitIntent, cloudSyncConnectionHooker, 1);
                } catch (Exception e) {
                    CloudLogUtils.e(TAG, "bindService error: " + e.getMessage());
                }
                // bindService returning true only means the request was accepted; the agent
                // arrives later in onServiceConnected, which is why the wait loop follows.
                if (bound) {
                    CloudLogUtils.i(TAG, "bindSyncServiceBlock success !");
                    this.mConnectionHooker = cloudSyncConnectionHooker;
                    // Any cancel made before this point is discarded, so cancelBind only ends a
                    // wait that is already under way.
                    this.isCancelBind = false;
                    // wait for the connection with a growing timeout, until connected or cancelled
                    for (int i = 0; i < 3 && !this.mIsServiceConnected && !this.isCancelBind; i++) {
                        // Object.wait must be called while holding the monitor it waits on. The
                        // timeout grows by 3000 ms per round (3 s, 6 s, then 9 s), and notifyAll
                        // from the callback or cancelBind ends a round early.
                        synchronized (this.mServiceConnectLock) {
                            try {
                                this.mServiceConnectLock.wait((i + 1) * 3000);
                            } catch (Exception e) {
                                CloudLogUtils.e(TAG, "bindService e:" + e.getMessage());
                            }
                        }
                    }
                    // Returns whether or not the connection arrived within the wait; a timed-out
                    // wait leaves mCloudAgent null, and the caller reports that.
                    return;
                }
                CloudLogUtils.e(TAG, "bindSyncServiceBlock failed !");
            }
        }
    }

    /**
     * Constant SDK version reported by this client; no other method here reads it.
     */
    public static int getCloudSDKVersionCode() {
        return 159;
    }

    /**
     * Creates the shared instance on first use. The second null check inside the class lock stops
     * two threads that both saw null from each creating one.
     */
    public static StreamSyncManager getInstance() {
        if (sInstance == null) {
            synchronized (StreamSyncManager.class) {
                if (sInstance == null) {
                    sInstance = new StreamSyncManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Wakes a thread blocked in bindSyncServiceBlock so it returns without the agent. Once the
     * service is connected this does nothing, and a connection that arrives later still sets the
     * agent.
     */
    public void cancelBind() {
        CloudLogUtils.i(TAG, "cancelBind");
        synchronized (this.mServiceConnectLock) {
            if (!this.mIsServiceConnected) {
                this.isCancelBind = true;
                this.mServiceConnectLock.notifyAll();
            }
        }
    }

    /**
     * Maps a retry count to a delay in milliseconds with rising thresholds: below 100 gives 60000,
     * below 130 gives 120000, below 150 gives 180000, below 160 gives 300000, and anything else
     * 1800000. Example: 120 fails the first test, passes the second and gives 120000 (2 minutes);
     * 160 or more, or any value past the table, gives 30 minutes.
     */
    public long getRetryDeltaTime(int retryTimes) {
        return retryTimes < 100 ? 60000L : retryTimes < TWO_MINS_TIME_BOUND ? 120000L : retryTimes < 150 ? 180000L : retryTimes < 160 ? 300000L : 1800000L;
    }

    /**
     * Must run before any request method. Calling it again replaces the callback and context and
     * makes fresh checkers, which clears every duplicate window. It does not bind; binding waits
     * for the first request.
     */
    public void init(Context context, IConnectionCallback iConnectionCallback) {
        this.mConnectionCallback = iConnectionCallback;
        this.mContext = context;
        this.mInited = true;
        // Backup, cancel and error-recovery checkers use a 3000 ms window, and both plain and
        // sequence recovery use 3100 ms.
        this.mBackupMsgChecker = new DuplicateMessageChecker(3000L);
        this.mRecoveryMsgChecker = new DuplicateMessageChecker(TIME_INTERVAL_RECOVERY);
        this.mBackupSequeMsgChecker = new DuplicateMessageChecker(3000L);
        this.mRecoverySequeMsgChecker = new DuplicateMessageChecker(TIME_INTERVAL_RECOVERY);
        this.mRecoveryFromErrorMsgChecker = new DuplicateMessageChecker(3000L);
        this.mCancelUploadMsgChecker = new DuplicateMessageChecker(3000L);
        this.mCancelDownloadMsgChecker = new DuplicateMessageChecker(3000L);
    }

    /**
     * Unbinds and drops the hooker, so the next request binds again. mCloudAgent and
     * mIsServiceConnected are left as they are. A failing unbind, or a null context when a hooker
     * exists, is logged and not rethrown.
     */
    public void shutdown() {
        try {
            synchronized (this.mServiceConnectLock) {
                if (this.mConnectionHooker != null) {
                    this.mContext.unbindService(this.mConnectionHooker);
                    this.mConnectionHooker = null;
                }
            }
        } catch (Exception e) {
            CloudUtils.logException(e, new StringBuilder("shutDown failed. error = "), TAG);
        }
    }

    /**
     * Shared request pattern: check init, drop a duplicate within the window, bind and wait, check
     * the agent, then call execute with the module, an operation code and an argument map. Here
     * the code is 21 with an empty map. A duplicate, a missing agent or a remote exception all
     * return false, so callers cannot tell these apart from the result.
     */
    @Override
    public boolean backup(String module) {
        CloudLogUtils.i(TAG, "backup call");
        if (!this.mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }
        DuplicateMessageChecker duplicateMessageChecker = this.mBackupMsgChecker;
        if (duplicateMessageChecker != null && duplicateMessageChecker.checkIsDuplicate()) {
            CloudLogUtils.i(TAG, "backup msg is duplicate.");
            return false;
        }
        bindSyncServiceBlock();
        try {
            if (this.mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            return this.mCloudAgent.execute(module, 21, new HashMap());
        } catch (Exception e) {
            CloudUtils.logException(e, new StringBuilder("backup call failed. error = "), TAG);
            return false;
        }
    }

    /**
     * Same flow as backup(String) with its own 3000 ms window, so a plain backup does not block a
     * sequence backup. The operation list goes under "sync_sequence" with code 33, and a null list
     * is passed through as is.
     */
    @Override
    public boolean backup(String module, List<Operation> list) {
        CloudLogUtils.i(TAG, "backup sequence call");
        if (!this.mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }
        DuplicateMessageChecker duplicateMessageChecker = this.mBackupSequeMsgChecker;
        if (duplicateMessageChecker != null && duplicateMessageChecker.checkIsDuplicate()) {
            CloudLogUtils.i(TAG, "backup Seque msg is duplicate.");
            return false;
        }
        bindSyncServiceBlock();
        try {
            if (this.mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            HashMap hashMap = new HashMap();
            hashMap.put("sync_sequence", list);
            return this.mCloudAgent.execute(module, 33, hashMap);
        } catch (Exception e) {
            CloudUtils.logException(e, new StringBuilder("backup call failed. error = "), TAG);
            return false;
        }
    }

    /**
     * The duplicate window is used before the list is checked, so even a call with a null or empty
     * list starts a new 3000 ms window and a valid call right after it is dropped. The files go
     * under "sync_file_params" with code 24, and isClearCache is sent through execute2 as a
     * separate argument.
     */
    @Override
    public boolean cancelDownloadFiles(String module, List<StreamSyncFileParams> list, boolean isClearCache) {
        CloudLogUtils.i(TAG, "cancelDownloadFiles call. isClearCache = " + isClearCache);
        if (!this.mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }
        DuplicateMessageChecker duplicateMessageChecker = this.mCancelDownloadMsgChecker;
        if (duplicateMessageChecker != null && duplicateMessageChecker.checkIsDuplicate()) {
            CloudLogUtils.i(TAG, "cancel download msg is duplicate.");
            return false;
        } else if (list != null && list.size() != 0) {
            CloudLogUtils.i(TAG, "needCancel start. fileIds size = " + list.size());
            bindSyncServiceBlock();
            try {
                if (this.mCloudAgent == null) {
                    CloudLogUtils.e(TAG, "mCloudAgent == null");
                    return false;
                }
                HashMap hashMap = new HashMap();
                hashMap.put("sync_file_params", list);
                return this.mCloudAgent.execute2(module, 24, hashMap, isClearCache);
            } catch (Exception e) {
                CloudUtils.logException(e, new StringBuilder("isLogin call failed. error = "), TAG);
                return false;
            }
        } else {
            CloudLogUtils.e(TAG, "needCancel .  files is empty.");
            return false;
        }
    }

    /**
     * Mirrors cancelDownloadFiles with its own window and code 30, so cancelling uploads and
     * cancelling downloads never block each other.
     */
    @Override
    public boolean cancelUploadFiles(String module, List<StreamSyncFileParams> list, boolean isClearCache) {
        CloudLogUtils.i(TAG, "cancelUploadFiles call. isClearCache = " + isClearCache);
        if (!this.mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }
        DuplicateMessageChecker duplicateMessageChecker = this.mCancelUploadMsgChecker;
        if (duplicateMessageChecker != null && duplicateMessageChecker.checkIsDuplicate()) {
            CloudLogUtils.i(TAG, "cancel upload msg is duplicate.");
            return false;
        } else if (list != null && list.size() != 0) {
            CloudLogUtils.i(TAG, "needCancel start. fileList size = " + list.size());
            bindSyncServiceBlock();
            try {
                if (this.mCloudAgent == null) {
                    CloudLogUtils.e(TAG, "mCloudAgent == null");
                    return false;
                }
                HashMap hashMap = new HashMap();
                hashMap.put("sync_file_params", list);
                return this.mCloudAgent.execute2(module, 30, hashMap, isClearCache);
            } catch (Exception e) {
                CloudUtils.logException(e, new StringBuilder("isLogin call failed. error = "), TAG);
                return false;
            }
        } else {
            CloudLogUtils.e(TAG, "needCancel .  files is empty.");
            return false;
        }
    }

    /**
     * Unlike the cancel methods this has no duplicate window: each call with a non-empty list
     * binds and sends code 23 with the files under "sync_file_params".
     */
    @Override
    public boolean downloadForegroundFiles(String module, List<StreamSyncFileParams> list) {
        CloudLogUtils.i(TAG, "downloadForegroundFiles call");
        if (!this.mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        } else if (list == null || list.size() == 0) {
            CloudLogUtils.e(TAG, "needCancel .  files is empty.");
            return false;
        } else {
            CloudLogUtils.i(TAG, "start. fileList size = " + list.size());
            bindSyncServiceBlock();
            try {
                if (this.mCloudAgent == null) {
                    CloudLogUtils.e(TAG, "mCloudAgent == null");
                    return false;
                }
                HashMap hashMap = new HashMap();
                hashMap.put("sync_file_params", list);
                return this.mCloudAgent.execute(module, 23, hashMap);
            } catch (Exception e) {
                CloudUtils.logException(e, new StringBuilder("isLogin call failed. error = "), TAG);
                return false;
            }
        }
    }

    /**
     * Sends code 42 for the fixed module "album" through execute4, which returns a Bundle
     * directly. It returns null when not inited, when there is no agent, on an exception, or when
     * the service returns no bundle.
     */
    @Override
    public Bundle getDeviceInfo() {
        CloudLogUtils.i(TAG, "getDeviceInfo call");
        if (!this.mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return null;
        }
        bindSyncServiceBlock();
        if (this.mCloudAgent == null) {
            CloudLogUtils.e(TAG, "mCloudAgent == null");
            return null;
        }
        try {
            HashMap hashMap = new HashMap();
            Bundle bundle = this.mCloudAgent.execute4("album", 42, hashMap);
            if (bundle != null) {
                // Sets the class loader on the returned Bundle so that any Parcelable values in it
                // are unmarshalled with this SDK's classes when the caller reads them.
                bundle.setClassLoader(getClass().getClassLoader());
                return bundle;
            }
            return null;
        } catch (Exception e) {
            CloudUtils.logException(e, new StringBuilder("getDeviceInfo call failed. error = "), TAG);
            return null;
        }
    }

    /**
     * Sends the package name under "package_name" with a null module and code 38. A bundle is
     * passed back only if it carries "key_execute_success" as true, so a reply that does not
     * report success gives null, just as a failure does.
     */
    @Override
    public Bundle getSupportModule(String packageName) {
        CloudLogUtils.i(TAG, "getSupportModule call");
        if (!this.mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return null;
        }
        bindSyncServiceBlock();
        if (this.mCloudAgent == null) {
            CloudLogUtils.e(TAG, "mCloudAgent == null");
            return null;
        }
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("package_name", packageName);
            Bundle bundle = this.mCloudAgent.execute4(null, 38, hashMap);
            if (bundle != null) {
                bundle.setClassLoader(getClass().getClassLoader());
                if (bundle.getBoolean("key_execute_success", false)) {
                    CloudLogUtils.i(TAG, "getSupportModule call success. bundle = " + bundle);
                    return bundle;
                }
                return null;
            }
            return null;
        } catch (Exception e) {
            CloudUtils.logException(e, new StringBuilder("getSupportModule call failed. error = "), TAG);
            return null;
        }
    }

    /**
     * Before the init check and any logging, this returns null if the service package fails the
     * legality check. The version is sent as a string under "get_sync_directory_config" with code
     * 29. execute3 fills the second map, and the result is read from that map under the same key.
     */
    @Override
    public StreamSyncDirectoryConfigResult getSyncDirectoryConfig(String module, int configVersion) {
        Context context = this.mContext;
        if (context != null && !SyncSdkDeviceUtil.isCloudServiceLegal(context)) {
            return null;
        }
        CloudLogUtils.i(TAG, "getSyncDirectoryConfig call. configVersion = " + configVersion);
        if (!this.mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return null;
        }
        bindSyncServiceBlock();
        // Starts as null and is only set when execute3 succeeds, so a failed call or an exception
        // returns null.
        StreamSyncDirectoryConfigResult streamSyncDirectoryConfigResult = null;
        if (this.mCloudAgent == null) {
            CloudLogUtils.e(TAG, "mCloudAgent == null");
            return null;
        }
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("get_sync_directory_config", String.valueOf(configVersion));
            HashMap hashMap2 = new HashMap();
            boolean invokeResult = this.mCloudAgent.execute3(module, 29, hashMap, hashMap2);
            if (invokeResult) {
                // A value of some other type under this key would throw ClassCastException here,
                // which the catch below turns into a null result.
                streamSyncDirectoryConfigResult = (StreamSyncDirectoryConfigResult) hashMap2.get("get_sync_directory_config");
                if (streamSyncDirectoryConfigResult != null) {
                    CloudLogUtils.i(TAG, "getSyncDirectoryConfig call success. result = " + streamSyncDirectoryConfigResult.toString());
                } else {
                    CloudLogUtils.i(TAG, "getSyncDirectoryConfig call success. result = null");
                }
            } else {
                CloudLogUtils.e(TAG, "getSyncDirectoryConfig call failed. invokeResult = " + invokeResult);
            }
        } catch (Exception e) {
            CloudUtils.logException(e, new StringBuilder("getSyncDirectoryConfig call failed. error = "), TAG);
        }
        return streamSyncDirectoryConfigResult;
    }

    /**
     * Sends code 35 with an empty request map and reads "key_tv_login_state" from the output map.
     * It returns -1 if not inited, if there is no agent, if the call fails or throws, or if the
     * key is missing.
     */
    @Override
    public int hadLoginTv(String module) {
        CloudLogUtils.i(TAG, "hadLoginTv call. module: " + module);
        if (!this.mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return -1;
        }
        bindSyncServiceBlock();
        if (this.mCloudAgent == null) {
            CloudLogUtils.e(TAG, "mCloudAgent == null");
            return -1;
        }
        Integer loginState = -1;
        try {
            HashMap hashMap = new HashMap();
            if (this.mCloudAgent.execute3(module, 35, new HashMap(), hashMap)) {
                // If the service leaves the key unset, loginState becomes null, and the return
                // below maps that back to -1.
                loginState = (Integer) hashMap.get("key_tv_login_state");
            }
        } catch (Exception e) {
            CloudUtils.logException(e, new StringBuilder("hadLoginTv call failed. error = "), TAG);
        }
        return loginState != null ? loginState.intValue() : -1;
    }

    /**
     * Code 25 with a null module and no arguments; the remote boolean is passed straight back, and
     * every local failure gives false.
     */
    @Override
    public boolean isLogin() {
        CloudLogUtils.i(TAG, "isLogin call");
        if (!this.mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }
        bindSyncServiceBlock();
        try {
            if (this.mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            return this.mCloudAgent.execute(null, 25, new HashMap());
        } catch (Exception e) {
            CloudUtils.logException(e, new StringBuilder("isLogin call failed. error = "), TAG);
            return false;
        }
    }

    /**
     * Like getSyncDirectoryConfig, this returns false with no log when the service package fails
     * the legality check. Only the module and code 28 are sent.
     */
    @Override
    public boolean isSupported(String module, String packageName) {
        Context context = this.mContext;
        if (context != null && !SyncSdkDeviceUtil.isCloudServiceLegal(context)) {
            return false;
        }
        CloudLogUtils.i(TAG, "isSupported call");
        if (!this.mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }
        bindSyncServiceBlock();
        try {
            if (this.mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            return this.mCloudAgent.execute(module, 28, new HashMap());
        } catch (Exception e) {
            CloudUtils.logException(e, new StringBuilder("isSupported call failed. error = "), TAG);
            return false;
        }
    }

    /**
     * Code 26 with a null module. The remote result is discarded, so callers get no sign of
     * success or failure.
     */
    @Override
    public void login() {
        CloudLogUtils.i(TAG, "login call");
        if (!this.mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return;
        }
        bindSyncServiceBlock();
        try {
            if (this.mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
            } else {
                this.mCloudAgent.execute(null, 26, new HashMap());
            }
        } catch (Exception e) {
            CloudUtils.logException(e, new StringBuilder("login call failed. error = "), TAG);
        }
    }

    /**
     * Boxes the value under "key_req_switch_value" and sends code 34 through execute3. Only the
     * boolean result is returned; the output map is not read. An exception leaves success as
     * false.
     */
    @Override
    public boolean modifySwitchState(String module, int value) {
        CloudLogUtils.i(TAG, "modifySwitchState call. module: " + module + " value: " + value);
        if (!this.mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }
        bindSyncServiceBlock();
        if (this.mCloudAgent == null) {
            CloudLogUtils.e(TAG, "mCloudAgent == null");
            return false;
        }
        boolean success = false;
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("key_req_switch_value", Integer.valueOf(value));
            HashMap hashMap2 = new HashMap();
            success = this.mCloudAgent.execute3(module, 34, hashMap, hashMap2);
            if (success) {
                CloudLogUtils.i(TAG, "modifySwitchState call success.");
            } else {
                CloudLogUtils.e(TAG, "modifySwitchState call failed.");
            }
        } catch (Exception e) {
            CloudUtils.logException(e, new StringBuilder("modifySwitchState call failed. error = "), TAG);
        }
        return success;
    }

    /**
     * Code 22 with an empty map, behind a 3100 ms window that recoveryFile also uses.
     */
    @Override
    public boolean recovery(String module) {
        CloudLogUtils.i(TAG, "recovery call");
        if (!this.mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }
        DuplicateMessageChecker duplicateMessageChecker = this.mRecoveryMsgChecker;
        if (duplicateMessageChecker != null && duplicateMessageChecker.checkIsDuplicate()) {
            CloudLogUtils.i(TAG, "recovery msg is duplicate.");
            return false;
        }
        bindSyncServiceBlock();
        try {
            if (this.mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            return this.mCloudAgent.execute(module, 22, new HashMap());
        } catch (Exception e) {
            CloudUtils.logException(e, new StringBuilder("recovery call failed. error = "), TAG);
            return false;
        }
    }

    /**
     * Has its own 3100 ms window apart from recovery(String); the operation list goes under
     * "sync_sequence" with code 32.
     */
    @Override
    public boolean recovery(String module, List<Operation> list) {
        CloudLogUtils.i(TAG, "recovery sequence call");
        if (!this.mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }
        DuplicateMessageChecker duplicateMessageChecker = this.mRecoverySequeMsgChecker;
        if (duplicateMessageChecker != null && duplicateMessageChecker.checkIsDuplicate()) {
            CloudLogUtils.i(TAG, "recovery sequence msg is duplicate.");
            return false;
        }
        bindSyncServiceBlock();
        try {
            if (this.mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            HashMap hashMap = new HashMap();
            hashMap.put("sync_sequence", list);
            return this.mCloudAgent.execute(module, 32, hashMap);
        } catch (Exception e) {
            CloudUtils.logException(e, new StringBuilder("recovery call failed. error = "), TAG);
            return false;
        }
    }

    /**
     * Uses mRecoveryMsgChecker, the same window as recovery(String), so a call to either within
     * 3100 ms of an accepted call to the other is dropped. Sends code 36.
     */
    @Override
    public boolean recoveryFile(String module) {
        CloudLogUtils.i(TAG, "recovery file call");
        if (!this.mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }
        DuplicateMessageChecker duplicateMessageChecker = this.mRecoveryMsgChecker;
        if (duplicateMessageChecker != null && duplicateMessageChecker.checkIsDuplicate()) {
            CloudLogUtils.i(TAG, "recovery file msg is duplicate.");
            return false;
        }
        bindSyncServiceBlock();
        try {
            if (this.mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            return this.mCloudAgent.execute(module, 36, new HashMap());
        } catch (Exception e) {
            CloudUtils.logException(e, new StringBuilder("recovery call failed. error = "), TAG);
            return false;
        }
    }

    /**
     * Code 31 behind its own 3000 ms window, so it is not blocked by a recent plain recovery.
     */
    @Override
    public boolean recoveryFromError(String module) {
        CloudLogUtils.i(TAG, "recoveryFromError call");
        if (!this.mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }
        DuplicateMessageChecker duplicateMessageChecker = this.mRecoveryFromErrorMsgChecker;
        if (duplicateMessageChecker != null && duplicateMessageChecker.checkIsDuplicate()) {
            CloudLogUtils.i(TAG, "recoveryFromError msg is duplicate.");
            return false;
        }
        bindSyncServiceBlock();
        try {
            if (this.mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            return this.mCloudAgent.execute(module, 31, new HashMap());
        } catch (Exception e) {
            CloudUtils.logException(e, new StringBuilder("recoveryFromError call failed. error = "), TAG);
            return false;
        }
    }

    /**
     * Returns silently when the service package fails the legality check. Otherwise it sends code
     * 43 with a null module and discards the result.
     */
    @Override
    public void resLogout() {
        Context context = this.mContext;
        if (context != null && !SyncSdkDeviceUtil.isCloudServiceLegal(context)) {
            return;
        }
        CloudLogUtils.i(TAG, "resLogout call");
        if (!this.mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return;
        }
        bindSyncServiceBlock();
        try {
            if (this.mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
            } else {
                this.mCloudAgent.execute(null, 43, new HashMap());
            }
        } catch (Exception e) {
            CloudUtils.logException(e, new StringBuilder("resLogout call failed. error = "), TAG);
        }
    }

    /**
     * Code 27 with a null module; same legality gate and discarded result as resLogout.
     */
    @Override
    public void resign() {
        Context context = this.mContext;
        if (context != null && !SyncSdkDeviceUtil.isCloudServiceLegal(context)) {
            return;
        }
        CloudLogUtils.i(TAG, "resign call");
        if (!this.mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return;
        }
        bindSyncServiceBlock();
        try {
            if (this.mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
            } else {
                this.mCloudAgent.execute(null, 27, new HashMap());
            }
        } catch (Exception e) {
            CloudUtils.logException(e, new StringBuilder("login call failed. error = "), TAG);
        }
    }

    /**
     * Code 41, with no duplicate window, so every call reaches the service once it is bound.
     */
    @Override
    public boolean retrySync(String module) {
        CloudLogUtils.i(TAG, "retrySync");
        if (!this.mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }
        bindSyncServiceBlock();
        try {
            if (this.mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            return this.mCloudAgent.execute(module, 41, new HashMap());
        } catch (Exception e) {
            CloudUtils.logException(e, new StringBuilder("recoveryFromError call failed. error = "), TAG);
            return false;
        }
    }

    /**
     * Code 39, with no duplicate window, like retrySync.
     */
    @Override
    public boolean syncIgnorePower(String module) {
        CloudLogUtils.i(TAG, "syncIgnorePower");
        if (!this.mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }
        bindSyncServiceBlock();
        try {
            if (this.mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            return this.mCloudAgent.execute(module, 39, new HashMap());
        } catch (Exception e) {
            CloudUtils.logException(e, new StringBuilder("recoveryFromError call failed. error = "), TAG);
            return false;
        }
    }

    /**
     * Code 40, with no duplicate window; a missing agent or an exception returns false.
     */
    @Override
    public boolean syncIgnoreTemperature(String module) {
        CloudLogUtils.i(TAG, "syncIgnoreTemperature");
        if (!this.mInited) {
            CloudLogUtils.e(TAG, "please init SyncManager first");
            return false;
        }
        bindSyncServiceBlock();
        try {
            if (this.mCloudAgent == null) {
                CloudLogUtils.e(TAG, "mCloudAgent == null");
                return false;
            }
            return this.mCloudAgent.execute(module, 40, new HashMap());
        } catch (Exception e) {
            CloudUtils.logException(e, new StringBuilder("recoveryFromError call failed. error = "), TAG);
            return false;
        }
    }
}
