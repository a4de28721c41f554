/*
 * Serves as the client-side entry point of the cloud sync SDK. It sets up shared state for each
 * process, binds the remote sync service over AIDL and forwards file-transfer, space and
 * speed-limit calls to it. Metadata backup and recovery, switch state and HTTP queries go to
 * in-process helpers instead. Calls that need the service go through bindCloudSyncServiceIfNeed,
 * which can block the caller for up to 20 seconds on a shared lock until the ServiceConnection
 * reports back. Asynchronous service replies arrive on three binder stubs and are matched to
 * caller callbacks by request ids kept in concurrent maps. init must run first, since most paths
 * read the context and config it publishes; startCloudSyncService loads the server shutdown flag
 * that many public methods check before doing anything.
 */
package com.heytap.cloudkit.libsync.ext;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.account.AccountAgent2;
import com.heytap.cloudkit.libcommon.account.AccountInfo;
import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.config.CloudLogLevel;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.log.LogPrinter;
import com.heytap.cloudkit.libcommon.netrequest.ResultCallback;
import com.heytap.cloudkit.libcommon.log.NearLogManager;
import com.heytap.cloudkit.libcommon.netrequest.CloudApiManager;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.cta.CtaStateManager;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudHeaderInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CtaCheckInterceptor;
import com.heytap.cloudkit.libcommon.provider.CloudAcrossProcSpMgr;
import com.heytap.cloudkit.libcommon.pure.OplusVersionChecker;
import com.heytap.cloudkit.libcommon.track.CloudTrackCallback;
import com.heytap.cloudkit.libcommon.track.CloudTrackManager;
import com.heytap.cloudkit.libcommon.track.CloudTrackUploader;
import com.heytap.cloudkit.libcommon.track.CloudTrackV3Agent;
import com.heytap.cloudkit.libcommon.utils.CloudCryptoUtils;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libcommon.utils.CloudGsonUtil;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libcommon.utils.MD5Utils2;
import com.heytap.cloudkit.libcommon.utils.NetworkStateMonitor;
import com.heytap.cloudkit.libcommon.utils.ProcessUtil;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult;
import com.heytap.cloudkit.libsync.bean.CloudFilesInCloudResult;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;
import com.heytap.cloudkit.libsync.cloudswitch.CloudSwitchManager;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncSwitchObserver;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetLastSyncTimeResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSyncStateResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSyncSwitchResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.device.CloudSyncSwitchOpenDeviceManager;
import com.heytap.cloudkit.libsync.helper.CloudClearDataHelper;
import com.heytap.cloudkit.libsync.helper.CloudRequestIdHelper;
import com.heytap.cloudkit.libsync.init.CloudInitManager;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.CloudIOManager;
import com.heytap.cloudkit.libsync.io.report.CloudIOTrack;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudParseFileMd5Result;
import com.heytap.cloudkit.libsync.io.transfer.download.CloudSmallFileDownloadTask;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSpaceController;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRequest;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncImpl;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.metadata.ICompleteRecoveryCallback;
import com.heytap.cloudkit.libsync.metadata.IGetBizMetaDataDbAgent;
import com.heytap.cloudkit.libsync.metadata.helper.CloudBackupRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudCommRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudGetMetaDataServerCountRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource;
import com.heytap.cloudkit.libsync.metadata.track.CloudMetaDataTrack;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.offline.CloudReportOfflineUtil;
import com.heytap.cloudkit.libsync.offline.ReportOperation;
import com.heytap.cloudkit.libsync.push.CloudPushMessage;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.heytap.cloudkit.libsync.service.CloudMetaDataServerCount;
import com.heytap.cloudkit.libsync.service.CloudSpaceInfo;
import com.heytap.cloudkit.libsync.service.CloudSyncService;
import com.heytap.cloudkit.libsync.service.FunctionScopeRsp;
import com.heytap.cloudkit.libsync.service.ICloudApplySpaceInterface;
import com.heytap.cloudkit.libsync.service.ICloudIOFileInterface;
import com.heytap.cloudkit.libsync.service.ICloudQueryIOInterface;
import com.heytap.cloudkit.libsync.service.ICloudSyncInterface;
import com.heytap.cloudkit.libsync.space.CloudInfoQueryUtil;

import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Singleton reached through getInstance; the constructor is private. Its mutable fields describe
 * one binding to the sync service, and disconnectRemoteService and stopCloudSyncService reset them
 * together.
 */
public class CloudSyncManager {

    //用于绑定CloudSyncService的Action
    private static final String ACTION_SERVICE = "com.heytap.cloudkit.libsync.service";

    //日志TAG
    private static final String TAG = "CloudSyncManager";

    /**
     * These fragments are appended to log lines by the stop, metadata and zone methods below, so
     * key names stay identical across messages.
     */
    private static final String LOG_STOP_TYPE = ", stopType:";

    private static final String LOG_LIMIT_ERROR_CODE = " limitErrorCode:";

    private static final String LOG_BIZ_SUBCODE = ", bizSubErrorCode:";

    private static final String LOG_CLOUD_DATATYPE = ", cloudDataType:";

    private static final String LOG_METADATA_TOTAL_COUNT = ", metaDataTotalCount:";

    private static final String LOG_ZONE = ", zone:";

    private static final String LOG_RECORD_TYPE_VERSION = ", recordTypeVersion:";

    //单例
    private static volatile CloudSyncManager sINSTANCE;

    //最大重新绑定次数
    private static final int REBIND_MAX_COUNT = 10;

    //服务进程pid，用于kill服务进程
    private int mServicePid = 0;

    //重新绑定计数,为了防重复重新绑定的
    private int sRebindCount = 0;

    //云同步服务所在进程名
    private String serviceProcessName = null;

    //标识CloudSyncService是否正在启动中
    private boolean isServiceStarting = false;

    /**
     * Binder proxy to the remote sync service; it is non-null only between onServiceConnected and
     * disconnectRemoteService. Methods test it without the lock, so a proxy read here can still
     * throw if the service dies mid-call, and each call site wraps its remote call in a try block
     * for that case.
     */
    private ICloudSyncInterface mCloudSyncService = null;

    //Object用于bindService的锁和通知
    private Object object = new Object();

    //服务端是否已关闭同步服务
    private boolean serverShutdownSyncService = false;

    //requestId与文件传输回调的映射
    private final Map<String, CloudIOFileListener> mCloudIOFileListenerMap = new ConcurrentHashMap<>();

    /**
     * Pending applySpace callbacks keyed by the request id sent to the service. An entry lives
     * from just before the remote call until the matching onResult arrives or a failed call
     * removes it.
     */
    private final Map<String, ICloudApplySpaceCallback> mCloudApplySpaceCallbackMap = new ConcurrentHashMap<>();

    /**
     * Pending queryTransferFilesLimited callbacks, managed like the apply-space map but answered
     * through mCloudQueryIOInterface.
     */
    private final Map<String, ICloudQueryIOCallback> mCloudQueryIOCallbackMap = new ConcurrentHashMap<>();

    private CloudSyncManager() {
    }

    /**
     * Receives the outcome of the bindService issued in bindCloudSyncServiceIfNeed. Both callbacks
     * end in notifyService, so a thread waiting in that method wakes whether the connection
     * succeeded, failed partway or dropped.
     */
    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The generated asInterface returns null for a null binder. In that case the check
            // below skips setup, but the finally block still wakes the waiters, who then see the
            // service as unavailable.
            mCloudSyncService = ICloudSyncInterface.Stub.asInterface(service);
            // Listeners registered on an earlier connection are dropped, so the map only tracks
            // transfers started on this connection.
            mCloudIOFileListenerMap.clear();
            CloudInitManager.asyncInitCheckUpload();
            try {
                if (mCloudSyncService == null) {
                    return;
                }
                // The pid is kept so that stopCloudSyncService(true) can kill the service process
                // later. If getProcessId throws, the previous value remains, which is 0 before any
                // connection, and a pid of 0 disables the kill.
                mServicePid = mCloudSyncService.getProcessId();
                String appId = CloudAppContext.appIdentity;
                // Passes the service process name resolved in init and the push identity last
                // stored by registerPush. A push registration made before the service connected
                // therefore still reaches the service here.
                mCloudSyncService.initCloud(serviceProcessName, appId);
            } catch (Exception e) {
                CloudLog.error(TAG, "onServiceConnected Exception:" + e.getMessage());
            } finally {
                // Runs even after an exception, so a caller blocked in object.wait is released.
                // isServiceStarting is also cleared there, which allows a later bind attempt.
                notifyService();
            }
        }

        // Android calls this when the bound service's process goes away. The proxy and pending
        // transfer listeners are dropped and the rebind counter is reset, so the next call through
        // bindCloudSyncServiceIfNeed can issue a new bind with a full retry budget.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            disconnectRemoteService();
            notifyService();
        }
    };

    /**
     * Receives transfer events from the service for every transferFile call and routes each event
     * to the listener stored under the same request id.
     */
    private final ICloudIOFileInterface.Stub cloudIOFileInterface = new ICloudIOFileInterface.Stub() {
        @Override
        public void onFinish(String requestId, CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudKitError error) {
            CloudIOFileListener cloudIOFileListener = mCloudIOFileListenerMap.get(requestId);
            // Tracking is recorded before the listener is checked, so a finish event is logged
            // even for a request whose listener was already dropped by a reconnect.
            CloudIOTrack.serviceFinishTransferFile(requestId, cloudIOFile, cloudDataType, error, cloudIOFileListener);
            CloudLog.info(TAG, "cloudIO onFinish cloudIOFileListener:" + cloudIOFileListener + ",cloudKitError:"
                + error + ", requestId:" + requestId + " " + CloudIOLogger.getPrintLog(cloudIOFile));
            // A finish is terminal: the entry is removed after delivery, so any later event for
            // the same id finds no listener and is only logged.
            if (cloudIOFileListener != null) {
                cloudIOFileListener.onFinish(cloudIOFile, cloudDataType, error);
                mCloudIOFileListenerMap.remove(requestId);
            }
        }

        @Override
        public void onProgress(String requestId, CloudIOFile cloudIOFile, CloudDataType cloudDataType, double v) {
            CloudLog.debug(TAG, "onProgress requestId:" + requestId + " progress:" + v + ", " + CloudIOLogger.getPrintLog(cloudIOFile));
            // Progress events leave the entry in place. v is passed through unchanged, on whatever
            // scale the service reports.
            CloudIOFileListener cloudIOFileListener = mCloudIOFileListenerMap.get(requestId);
            if (cloudIOFileListener != null) {
                cloudIOFileListener.onProgress(cloudIOFile, cloudDataType, v);
            }
        }
    };

    /**
     * Delivers the one-shot result of applySpace to the callback stored under the echoed request
     * id.
     */
    private final ICloudApplySpaceInterface.Stub cloudApplySpaceInterface = new ICloudApplySpaceInterface.Stub() {

        @Override
        public void onResult(String requestId, CloudApplySpaceResult cloudApplySpaceResult) {
            ICloudApplySpaceCallback cloudApplySpaceCallback = mCloudApplySpaceCallbackMap.get(requestId);
            CloudLog.info(TAG, "onResult requestId:" + requestId + ", cloudApplySpaceCallback:" + cloudApplySpaceCallback);
            if (cloudApplySpaceCallback != null) {
                // The entry is removed before the callback runs, so a second result with the same
                // id is dropped instead of being delivered twice.
                mCloudApplySpaceCallbackMap.remove(requestId);
                cloudApplySpaceCallback.onResult(cloudApplySpaceResult);
            }
        }
    };

    /**
     * Delivers queryTransferFilesLimited results. Like the apply-space stub, it removes the entry
     * first and silently drops results whose id is unknown.
     */
    private final ICloudQueryIOInterface.Stub mCloudQueryIOInterface = new ICloudQueryIOInterface.Stub() {
        @Override
        public void onResult(String requestId, CloudKitError cloudKitError, List<CloudIOFile> cloudIOFileList) {
            ICloudQueryIOCallback cloudQueryIOCallBack = mCloudQueryIOCallbackMap.get(requestId);
            if (cloudQueryIOCallBack != null) {
                mCloudQueryIOCallbackMap.remove(requestId);
                cloudQueryIOCallBack.onResult(cloudKitError, cloudIOFileList);
            }
        }
    };

    /**
     * 绑定CloudSyncService，未连接时发起绑定并等待连接结果（最长20秒）
     *
     * @param clearUserData 是否通知服务清理用户数据
     * @return 服务是否可用
     */
    private boolean bindCloudSyncServiceIfNeed(boolean clearUserData) {
        // Logs the method name from stack frame index 3 so the log shows which entry point
        // triggered the bind. When the stack has no more than three frames, an empty name is
        // logged.
        final String methodFrom = Thread.currentThread().getStackTrace().length > 3 ? Thread.currentThread().getStackTrace()[3].getMethodName() : "";
        CloudLog.info(TAG, "bindServiceIf methodFrom: " + methodFrom);
        // The unlocked null test is a fast path for the connected case. The test is repeated
        // inside the lock because another thread may have finished binding while this one waited
        // for the lock.
        if (mCloudSyncService == null) {
            CloudLog.info(TAG, "mCloudSyncService null");
            synchronized (object) {
                if (mCloudSyncService != null) {
                    CloudLog.info(TAG, "mCloudSyncService not null return service");
                    return true;
                }
                // Without the application context published by init there is nothing to bind with,
                // so the service is reported unavailable.
                Context context = CloudAppContext.appContext;
                if (context == null) {
                    CloudLog.info(TAG, "context is null return");
                    return false;
                }
                // sRebindCount counts bind attempts since the last reset. Because the test is
                // strictly greater than REBIND_MAX_COUNT (10), attempts are made while the count
                // is 0 through 10. That allows 11 binds, and the 12th request is refused until
                // disconnectRemoteService or stopCloudSyncService resets the count.
                if (sRebindCount > REBIND_MAX_COUNT) {
                    CloudLog.info(TAG, "Rebind exceed max, count:" + sRebindCount);
                    return false;
                }
                // Only the first thread to arrive issues bindService, and later threads go
                // straight to waiting on the same lock. The intent is limited to this package and
                // carries two extras: whether the service should clear user data, and the current
                // CTA mark.
                if (!isServiceStarting) {
                    CloudLog.info(TAG, "to startService, isServiceStarting: " + isServiceStarting + ", enableReq:" + CtaCheckInterceptor.ctaMark);
                    Intent intent = new Intent();
                    intent.setPackage(context.getPackageName());
                    intent.setAction(ACTION_SERVICE);
                    intent.putExtra("key_clear_userdata", clearUserData);
                    intent.putExtra("key_enable_request", CtaCheckInterceptor.ctaMark);
                    context.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
                    // The count and flag are updated inside the lock, so concurrent callers cannot
                    // start a second bind before notifyService clears isServiceStarting.
                    sRebindCount++;
                    isServiceStarting = true;
                }
                try {
                    CloudLog.info(TAG, "to wait, isServiceStarting: " + isServiceStarting);
                    // object.wait releases the lock while waiting, which lets notifyService enter
                    // it from the connection callback. If 20 seconds pass with no callback,
                    // isServiceStarting stays true. Later callers then wait again without binding
                    // again, until a connection callback or stopCloudSyncService clears the flag.
                    if (mCloudSyncService == null) {
                        object.wait(20000);
                    }
                } catch (Exception e) {
                    CloudLog.error(TAG, "bindCloudSyncServiceIfNeed wait error " + e.getMessage());
                    // Restores the interrupt status that wait cleared when it threw
                    // InterruptedException, so the caller's thread can still observe the
                    // interrupt.
                    Thread.currentThread().interrupt();
                }
            }

        }
        CloudLog.info(TAG, "to return result, mCloudSyncService: " + mCloudSyncService);
        // The result reflects the proxy at this moment, so a waiter woken by a failed connection
        // or by the timeout returns false.
        return mCloudSyncService != null;
    }

    /**
     * 检测缓存中UserId与当前登录信息是否一致，不一致时清理用户数据
     *
     * @param cloudDataType 数据类型
     * @return UserId是否有变化
     */
    private boolean checkIsUserChanged(CloudDataType cloudDataType) {
        // Callers pass the result straight into bindCloudSyncServiceIfNeed, where true asks the
        // service to clear user data. Several metadata paths call this only for its side effect of
        // clearing local data.
        if (cloudDataType == null) {
            CloudLog.info(TAG, "checkIsUserChanged:  cloudDataType null return false");
            return false;
        }
        final String cloudType = cloudDataType.getType();
        // Fetches the signed-in account. With no login, the check ends early: no data is cleared
        // and no change is reported.
        AccountInfo accountInfo = CloudAccountManager.AccountManagerHolder.instance.getSignInAccountBlocking();
        CloudLog.info(TAG, "checkIsUserChanged: , ProcessId: " + Process.myPid()
            + ", login:" + accountInfo.loggedIn + ",  userId: " + accountInfo.userId
            + ", cloudDataType: " + cloudType);
        if (!accountInfo.loggedIn) {
            CloudLog.info(TAG, "checkIsUserChanged:  not login return false");
            return false;
        }
        // The stored id lives in a cross-process store, so every process of the app compares
        // against the same value. When nothing usable is stored, the current account's id is saved
        // in encrypted form and no change is reported.
        String lastUserId = CloudAcrossProcSpMgr.getString("cloud_sp_key_userid");
        String currentId = CloudCryptoUtils.encrypt(lastUserId);
        if (TextUtils.isEmpty(currentId)) {
            CloudLog.info(TAG, "checkIsUserChanged: lastUser null return false");
            CloudAcrossProcSpMgr.putString("cloud_sp_key_userid", CloudCryptoUtils.encrypt(accountInfo.userId));
            return false;
        }

        if (currentId.equals(accountInfo.userId)) {
            CloudLog.info(TAG, "checkIsUserChanged: same userid return false");
            return false;
        }
        // On a mismatch the store is updated first and the SDK's user data is cleared afterwards,
        // so the next check in any process treats the new account as current.
        CloudAcrossProcSpMgr.putString("cloud_sp_key_userid", CloudCryptoUtils.encrypt(accountInfo.userId));
        clearUserDataOnLogout();
        return true;
    }

    /**
     * 检测server端是否shutdown
     *
     * @return shutdown时返回ERROR_SERVER_SHUTDOWN，否则NO_ERROR
     */
    private CloudKitError checkShutDown() {
        // serverShutdownSyncService is set only in startCloudSyncService, so before that method
        // runs this always returns NO_ERROR.
        if (serverShutdownSyncService) {
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * Resets the connection state without unbinding. It is used both when Android reports a
     * disconnect and at the end of stopCloudSyncService. Clearing the listener map means in-flight
     * transfers from the lost connection no longer reach their listeners.
     */
    private void disconnectRemoteService() {
        mCloudSyncService = null;
        mCloudIOFileListenerMap.clear();
        sRebindCount = 0;
    }

    /**
     * Double-checked locking. sINSTANCE is volatile, so a thread that skips the lock cannot see a
     * partly constructed object.
     */
    public static CloudSyncManager getInstance() {
        if (sINSTANCE == null) {
            synchronized (CloudSyncManager.class) {
                if (sINSTANCE == null) {
                    sINSTANCE = new CloudSyncManager();
                }
            }
        }
        return sINSTANCE;
    }

    /**
     * 计算uri对应文件内容的MD5
     *
     * @param path 文件uri
     * @return md5值，失败时返回空串
     */
    public static String getMD5(Context context, Uri path) {
        // Returns the empty string when either argument is null, or when opening or reading
        // throws. Callers must treat an empty result as failure.
        String md5 = "";
        if (context == null) {
            CloudLog.error("MD5Utils", "getMD5 context is null");
        } else if (path == null) {
            CloudLog.error("MD5Utils", "getMD5 uri is null");
        } else {
            MessageDigest digest = null;
            // try-with-resources closes the stream and then the descriptor, even when reading
            // throws. Reads take up to 8192 bytes at a time; for example, a 20000-byte file could
            // be digested as 8192, 8192 and 3616 bytes before read returns -1 and the loop ends.
            try (AssetFileDescriptor descriptor = context.getContentResolver().openAssetFileDescriptor(path, "r");
                 FileInputStream stream = new FileInputStream(descriptor.getFileDescriptor())) {
                digest = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[8192];
                for (int read = stream.read(buffer, 0, 8192); read > 0; read = stream.read(buffer, 0, 8192)) {
                    digest.update(buffer, 0, read);
                }
            } catch (Exception e) {
                CloudLog.error("MD5Utils",
                    new StringBuilder("getMD5 uri = ").append(path).append(", e = ").append(e).append(" ms:")
                        .append(e.getMessage()).toString());
                digest = null;
            }
            // If reading fails after getInstance, digest is cleared, so the result is the empty
            // string rather than the hash of the bytes read so far.
            if (digest != null) {
                md5 = MD5Utils2.toHexString(digest.digest());
            }
        }
        return md5;
    }

    /**
     * Delegates to MD5Utils2.md5OfString with the argument as given. Unlike the Uri overload, no
     * file is opened here.
     */
    public static String getMD5(String file) {
        return MD5Utils2.md5OfString(file);
    }

    /**
     * Same as the three-argument init with no track callback.
     */
    public void init(CloudConfig config, AccountAgent2 accountAgent) {
        init(config, accountAgent, null);
    }

    /**
     * Initialises the SDK only in the app's main process or in a process
     * ProcessUtil.isServiceProcess accepts. Other processes return early and leave CloudAppContext
     * unset, so later calls there fail their context checks. Every early return before the context
     * assignment leaves the SDK uninitialised in that process.
     */
    public void init(CloudConfig config, AccountAgent2 accountAgent, CloudTrackCallback trackCallback) {
        if (config == null) {
            Log.e(TAG, "config is null ");
            return;
        }
        if (config.getApplication() == null) {
            Log.e(TAG, "config.getApplication is null ");
            return;
        }
        Context application = config.getApplication();
        PackageManager packageManager = application.getPackageManager();
        // Reads the manifest entry of CloudSyncService to learn which process it runs in. If the
        // lookup fails, serviceProcessName stays null and the process filter below no longer
        // excludes any process.
        ComponentName componentName = new ComponentName(application.getPackageName(), CloudSyncService.class.getName());
        String processName;
        try {
            processName = packageManager.getServiceInfo(componentName, PackageManager.GET_SERVICES).processName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            processName = null;
        }
        serviceProcessName = processName;
        String packageName = config.getApplication().getPackageName();
        StringBuilder builder = new StringBuilder("------------application processName: ");
        builder.append(application.getApplicationInfo().processName).append("   pkg: ").append(packageName).append(", serviceProcessName:");
        Log.i(TAG, builder.append(serviceProcessName).toString());
        String currProcessName = ProcessUtil.getCurrentProcessName();
        if (TextUtils.isEmpty(packageName)) {
            Log.i(TAG, "init can't get pkgName return");
            return;
        }
        Context applicationContext = application.getApplicationContext();
        String currentProcess = ProcessUtil.getCurrentProcessName();
        //是否为应用主进程
        boolean isMainProcess = false;
        if (!TextUtils.isEmpty(currentProcess)) {
            String appPkgName = applicationContext.getPackageName();
            String manifestProc = applicationContext.getApplicationInfo().processName;
            Log.i("f", "isMainProcess appPkgName:" + appPkgName + "    manifestProc: " + manifestProc);
            // The main process is recognised by either the package name or the application's
            // manifest process name, ignoring case. An empty current process name leaves
            // isMainProcess false.
            isMainProcess = currentProcess.equalsIgnoreCase(appPkgName) || currentProcess.equalsIgnoreCase(manifestProc);
        }
        // For example, with package app.pkg and the service in app.pkg:sync, app.pkg continues as
        // the main process, and app.pkg:sync continues if isServiceProcess accepts it. A third
        // process such as app.pkg:other returns here.
        if (!isMainProcess && serviceProcessName != null && !ProcessUtil.isServiceProcess(serviceProcessName)) {
            Log.i(TAG, new StringBuilder("init not match process appPkgName:").append(packageName).append(", currProcessName:").append(currProcessName)
                .append(", serviceProcessName:").append(serviceProcessName).toString());
            return;
        }
        Log.i(TAG, "initInApplication setAppContext config");
        // Order matters: the context and config are published before logging and the
        // sub-initialisers read them through CloudAppContext.
        CloudAppContext.appContext = application.getApplicationContext();
        OplusVersionChecker.encodedValue = "b3A=";
        CloudHeaderInterceptor.initTime = System.currentTimeMillis();
        CloudAppContext.config = config;
        initLog(config, ProcessUtil.getCurrentProcessName());
        // A separate service process exists when its name differs from both the package name and
        // the manifest process name. In that layout every accepted process runs initInApplication,
        // and only the service process also starts CloudIOManager.
        if (serviceProcessName != null) {
            Context appContext = application.getApplicationContext();
            String appPkgName = appContext.getPackageName();
            String manifestProc = appContext.getApplicationInfo().processName;
            if (!appPkgName.equalsIgnoreCase(serviceProcessName) && !manifestProc.equalsIgnoreCase(serviceProcessName)) {
                Log.i(TAG, "multiProcess init");
                initInApplication(config, accountAgent, trackCallback);
                boolean isRemoteSyncProcess = ProcessUtil.isServiceProcess(serviceProcessName);
                Log.i(TAG, "multiProcess init isRemoteSyncProcess:" + isRemoteSyncProcess);
                if (isRemoteSyncProcess) {
                    initInRemoteProcss();
                }
                return;
            }
        }
        // Covers the single-process layout, or an unknown service process. Here the app process
        // also hosts the service, so it runs initInApplication and starts CloudIOManager.
        initInApplication(config, accountAgent, trackCallback);
        CloudIOManager.init();
        Log.i(TAG, "singleProcess init " + ProcessUtil.isServiceProcess(serviceProcessName));
    }

    /**
     * Per-process setup shared by both layouts: account agent, network monitoring, tracking and
     * switch state, in that order.
     */
    private void initInApplication(CloudConfig config, AccountAgent2 agent, CloudTrackCallback trackCallback) {
        CloudAccountManager accountManager = CloudAccountManager.AccountManagerHolder.instance;
        accountManager.agent = agent;
        // The agent is assigned before initLatch is counted down, so anything waiting on the latch
        // finds the agent already set.
        accountManager.initLatch.countDown();
        Context context = CloudAppContext.appContext;
        //网络监听
        NetworkStateMonitor monitor = NetworkStateMonitor.INSTANCE;
        CloudLog.info("CloudNetStateUtil", "registerNetworkStateReceiver");
        // Network registration failures are caught and only logged, which leaves network
        // monitoring off in this process while init carries on.
        NetworkRequest request = new NetworkRequest.Builder().build();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            try {
                connectivityManager.registerNetworkCallback(request, NetworkStateMonitor.getInstance());
            } catch (Exception e) {
                CloudLog.error("CloudNetStateUtil",
                        new StringBuilder("registerNetworkStateReceiver failed ").append(e.getMessage()).toString());
            }
        }
        //初始化埋点
        if (config != null) {
            CloudTrackManager trackManager = CloudTrackManager.Holder.INSTANCE;
            Application application = config.getApplication();
            // Any environment other than RELEASE turns on debug tracking. The V3 agent is
            // configured and initialised only when it exists, CloudDeviceInfoUtil.isCN() is true
            // and a config has been published.
            boolean isDebug = config.getEnv() != CloudEnv.RELEASE;
            CloudTrackV3Agent v3Agent = trackManager.v3Agent;
            if (v3Agent != null && CloudDeviceInfoUtil.isCN()) {
                v3Agent.application = application;
                v3Agent.isDebug = isDebug;
                CloudConfig agentConfig = CloudAppContext.config;
                if (agentConfig != null) {
                    v3Agent.enableRequestNet = agentConfig.isEnableRequestNet();
                    v3Agent.init();
                }
            }
            // The uploader only receives the network permission flag from the published config; it
            // is not initialised here.
            CloudTrackUploader uploader = trackManager.uploader;
            CloudConfig uploaderConfig = CloudAppContext.config;
            if (uploaderConfig != null) {
                uploader.enableRequestNet = uploaderConfig.isEnableRequestNet();
            }
        }
        if (config != null) {
            CloudSwitchManager.getInstance().initSwitchState();
        }
    }

    /**
     * In the multi-process layout, only the service process starts CloudIOManager.
     */
    private void initInRemoteProcss() {
        CloudIOManager.init();
    }

    /**
     * 通过CloudKit配置的信息初始化日志
     *
     * @param config 配置信息
     */
    private void initLog(CloudConfig config, String currProcessName) {
        // Sets the console level, delegate printer and panic flag for this process. File logging
        // is set up only when the config enables it, and then on the log thread, so init does not
        // wait for it.
        Application application = config.getApplication();
        CloudLogLevel cloudLogLevel = config.getConsoleLogLevel();
        boolean isWriteLogFile = config.isWriteLogFile();
        LogPrinter logPrinter = config.getCloudConsoleLogProvider();
        CloudLog.level = cloudLogLevel;
        CloudLog.delegate = logPrinter;
        CloudLog.loadPanicFlag(application);
        if (!isWriteLogFile) {
            Log.i(CloudLog.buildTag("CloudKitLogUtil"),
                "xlog init not need," + " isWriteLogFile false " + "processName:" + currProcessName + ", " + cloudLogLevel
                    + ", " + "isSystemLogOpen:" + CloudLog.panicEnabled + ", " + logPrinter);
            return;
        }
        Log.i(CloudLog.buildTag("CloudKitLogUtil"),
            "xlog init processName:" + currProcessName + ", " + cloudLogLevel
                + ", " + "isSystemLogOpen:" + CloudLog.panicEnabled + ", " + logPrinter);
        CloudThreadPoolUtil.runOnLogThread(() -> NearLogManager.DefaultHolder.defaultInstance.init(application, currProcessName));
    }

    /**
     * Examples: {"channel":"cloudkit"} gives true. A JSON object without a channel gives false,
     * because optString then returns an empty string. Text that is not JSON is logged and gives
     * false.
     */
    public static boolean isCloudPushMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        String channel = null;
        try {
            channel = new JSONObject(message).optString("channel");

            return TextUtils.equals("cloudkit", channel);
        } catch (JSONException e) {
            CloudLog.error(TAG, "isCloudMessage e " + e.toString());
            return false;
        }
    }

    /**
     * 唤醒通知所有等待线程
     */
    private void notifyService() {
        // Clearing isServiceStarting under the lock lets the next caller of
        // bindCloudSyncServiceIfNeed issue a fresh bind if this one failed. notifyAll wakes every
        // thread waiting on object, not just one.
        CloudLog.info(TAG, "in notifyservice, isServiceStarting: " + isServiceStarting);
        synchronized (object) {
            isServiceStarting = false;
            CloudLog.info(TAG, "in notifyservice, notifyall: " + isServiceStarting);
            object.notifyAll();
        }
    }

    /**
     * 解析cloudkit云api平台的推送消息
     */
    @Nullable
    public static CloudPushMessage parsePushMessage(String message) {
        CloudLog.debug(TAG, "parsePushMessage content =  " + message);
        CloudPushMessage cloudPushMessage = (CloudPushMessage) CloudGsonUtil.fromJson2(CloudPushMessage.class, message);
        // The op value maps to a handle type: sync to SYNC, fullSync to FULL_SYNC, syncAll to
        // FULL_CLEAR_SYNC_ALL, syncIncr to INC_CLEAR_SYNC. Any other op is logged, and the message
        // is still returned with its handle type left as parsed.
        if (cloudPushMessage != null) {
            if ("sync".equals(cloudPushMessage.getOp())) {
                cloudPushMessage.setHandleType(CloudPushMessage.HandleType.SYNC);
            } else if ("fullSync".equals(cloudPushMessage.getOp())) {
                cloudPushMessage.setHandleType(CloudPushMessage.HandleType.FULL_SYNC);
            } else if ("syncAll".equals(cloudPushMessage.getOp())) {
                cloudPushMessage.setHandleType(CloudPushMessage.HandleType.FULL_CLEAR_SYNC_ALL);
            } else if ("syncIncr".equals(cloudPushMessage.getOp())) {
                cloudPushMessage.setHandleType(CloudPushMessage.HandleType.INC_CLEAR_SYNC);
            } else {
                CloudLog.error(TAG, "parsePushMessage invalid content:" + message);
            }
        }

        return cloudPushMessage;
    }

    /**
     * 申请空间
     *
     * @param module                云同步module
     * @param cloudDataType         cloudDataType
     * @param cloudApplySpaceRequest 申请请求
     * @param callback              回调
     */
    public void applySpace(String module, CloudDataType cloudDataType,
                           CloudApplySpaceRequest cloudApplySpaceRequest, ICloudApplySpaceCallback callback) {
        // The user-change check runs first, so a new account asks the service to clear user data
        // as part of the same bind. A failed bind is reported through the callback as
        // IO_BINDER_SERVICE_ERROR.
        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(cloudDataType))) {
            callback.onResult(new CloudApplySpaceResult(CloudKitError.IO_BINDER_SERVICE_ERROR));
            return;
        }
        // Each request gets a fresh id. The service echoes the id in onResult so the stub can find
        // this callback.
        String cloudRequestId = CloudRequestIdHelper.getRequestId();
        try {
            CloudLog.info(TAG, String.format("applySpace mCloudSyncService requestId:%s, cloudDataType:%s, SpaceRequestID:%s",
                    cloudRequestId, cloudDataType, cloudApplySpaceRequest.requestId));
            // The callback is registered before the remote call so that a quick reply can find it.
            // If the call throws, the entry is removed and the caller gets IO_APPLY_IPC_ERROR
            // instead.
            mCloudApplySpaceCallbackMap.put(cloudRequestId, callback);
            mCloudSyncService.applySpace(cloudRequestId, module, cloudDataType, cloudApplySpaceRequest, cloudApplySpaceInterface);
        } catch (Exception e) {
            CloudLog.error(TAG, new StringBuilder("applySpace exception ").append(e.getMessage()).toString());
            mCloudApplySpaceCallbackMap.remove(cloudRequestId);
            callback.onResult(new CloudApplySpaceResult(CloudKitError.IO_APPLY_IPC_ERROR));
        }
    }

    /**
     * 取消客户端io限流策略
     *
     * @return 错误码
     */
    @WorkerThread
    public CloudKitError cancelIOSpeedLimiter() {
        // Shutdown is checked before binding, so a server-disabled state never causes the service
        // to start.
        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLog.error(TAG, "cancelIOSpeedLimiter shutdown " + cloudKitError + cloudKitError);
            return cloudKitError;
        }
        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE))) {
            CloudLog.info(TAG, "cancelIOSpeedLimiter bindCloudSyncServiceIfNeed fail");
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            mCloudSyncService.cancelIOSpeedLimiter();
        } catch (Exception e) {
            CloudLog.error(TAG, new StringBuilder("cancelIOSpeedLimiter exception ").append(e.getMessage()).toString());
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 清除私有空间Backup和Recovery的版本号
     *
     * @param module bizApp的module
     * @param token  区域zone
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError clearSysVersion(String module, String token) {
        return clearSysVersion(module, token, CloudDataType.PRIVATE);
    }

    /**
     * 清除指定module、zone、数据类型的Backup和Recovery的版本号
     *
     * @param module        bizApp的module
     * @param zone          区域zone
     * @param cloudDataType 数据类型
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError clearSysVersion(String module, String zone, CloudDataType cloudDataType) {
        // Version clearing runs in this process through CloudMetaDataSyncMgr; the remote service
        // is not bound for it. Input is validated before the shutdown flag is checked.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone) || cloudDataType == null) {
            CloudLog.info(TAG, "clearSysVersion, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }

        if (serverShutdownSyncService) {
            CloudLog.info(TAG, "clearSysVersion, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }

        // The result is ignored; the call runs for its side effect of clearing local data when the
        // account changed, before any versions are cleared.
        checkIsUserChanged(cloudDataType);
        try {
            CloudLog.info(TAG, "before mCloudSyncService clearSysVersion module:" + module + LOG_ZONE + zone + LOG_CLOUD_DATATYPE + cloudDataType);
            CloudKitError cloudKitError = CloudMetaDataSyncMgr.clearSysVersion(module, zone, cloudDataType);
            // Tracking happens only after the clear returns. An exception skips tracking and maps
            // to ERROR_CALL_SERVICE.
            CloudMetaDataTrack.clearSysVersion("CloudSyncManager.clearSysVersion", cloudDataType.getType());
            return cloudKitError;
        } catch (Exception e) {
            CloudLog.info(TAG, "clearSysVersion, call service failed, Exception e = " + e.toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    /**
     * 清除指定数据类型的Backup和Recovery的版本号
     *
     * @param cloudDataType 数据类型
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError clearSysVersionByDataType(CloudDataType cloudDataType) {
        if (cloudDataType == null) {
            CloudLog.info(TAG, "clearSysVersionByDataType, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }

        if (serverShutdownSyncService) {
            CloudLog.info(TAG, "clearSysVersionByDataType, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }

        checkIsUserChanged(cloudDataType);
        try {
            CloudLog.info(TAG, "before mCloudSyncService clearSysVersionByDataType cloudDataType:" + cloudDataType);
            // Unlike the module-and-zone variant, the manager's return value is not used, so
            // NO_ERROR here only means that no exception was thrown.
            CloudMetaDataSyncMgr.clearSysVersionByDataType(cloudDataType);
            CloudMetaDataTrack.clearSysVersion("CloudSyncManager.clearSysVersionByDataType", cloudDataType.getType());
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudLog.info(TAG, "clearSysVersionByDataType, call service failed, Exception e = " + e.toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    /**
     * 清除Backup和Recovery的版本号, 默认私有空间
     *
     * @param module bizApp的module
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError clearSysVersionByModule(String module) {
        return clearSysVersionByModule(module, CloudDataType.PRIVATE);
    }

    /**
     * 清除指定module与数据类型的Backup和Recovery的版本号
     *
     * @param module        bizApp的module
     * @param cloudDataType 数据类型
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError clearSysVersionByModule(String module, CloudDataType cloudDataType) {
        if (TextUtils.isEmpty(module) || cloudDataType == null) {
            CloudLog.info(TAG, "clearSysVersionByModule, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }

        if (serverShutdownSyncService) {
            CloudLog.info(TAG, "clearSysVersionByModule, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }

        checkIsUserChanged(cloudDataType);
        try {
            CloudLog.info(TAG, "before mCloudSyncService clearSysVersionByModule module:" + module + ", cloudDataType:" + cloudDataType);
            // As with the data-type variant, NO_ERROR means only that clearSysVersionByModule
            // returned without throwing.
            CloudMetaDataSyncMgr.clearSysVersionByModule(module, cloudDataType);
            CloudMetaDataTrack.clearSysVersion("CloudSyncManager.clearSysVersionByModule", cloudDataType.getType());
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudLog.info(TAG, "clearSysVersionByModule, call service failed, Exception e = " + e.toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    /**
     * cloudkitSDK清除用户缓存数据, 各个bizApp在用户登出时调用
     */
    @WorkerThread
    public void clearUserDataOnLogout() {
        // Delegates to CloudClearDataHelper. checkIsUserChanged also calls this method when it
        // sees a different account.
        CloudLog.info(TAG, "clearUserDataOnLogout---------");
        CloudClearDataHelper.clearUserDataByBizApp();
    }

    /**
     * Service端清理用户数据,根据具体情况，bizApp视情况调用该接口
     */
    public void clearUserStatus() {
        // Does not bind: with no live connection the request is skipped silently, and remote
        // failures are only printed.
        if (mCloudSyncService == null) {
            CloudLog.info(TAG, "clearUserStatus service null return!");
            return;
        }
        try {
            CloudLog.info(TAG, "clearUserStatus");
            mCloudSyncService.clearUserStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 完成私有空间的元数据恢复，recovery视为成功
     *
     * @param module             该块数据的module标识
     * @param zone               区域zone
     * @param metaDataTotalCount 本地数据库数据总量
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError completeRecoveryMetaData(String module, String zone, long metaDataTotalCount, String reportInfo,
                                                  IGetBizMetaDataDbAgent bizMetaDataDbAgent, ICompleteRecoveryCallback completeRecoveryCallback) {
        // Marks recovery as successful for the private space and passes the report info, agent and
        // callback through unchanged.
        return completeRecoveryMetaData(module, zone, true, CloudDataType.PRIVATE, metaDataTotalCount, reportInfo, bizMetaDataDbAgent, completeRecoveryCallback);
    }

    /**
     * 完成私有空间的元数据恢复，recovery视为成功
     *
     * @param module             该块数据的module标识
     * @param zone               区域zone
     * @param metaDataTotalCount 本地数据库数据总量
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError completeRecoveryMetaData(String module, String zone, long metaDataTotalCount) {
        // Passes an empty report string and a null agent and callback to the private-space
        // overload above.
        return completeRecoveryMetaData(module, zone, metaDataTotalCount, "", null, null);
    }

    /**
     * 完成元数据恢复
     *
     * @param module  该块数据的module标识
     * @param zone    区域zone
     * @param isSuccess recovery是否成功
     * @param type    数据类型
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError completeRecoveryMetaData(String module, String zone, boolean isSuccess, CloudDataType type, long metaDataTotalCount) {
        // Same as the full overload, with empty report info and no agent or callback.
        return completeRecoveryMetaData(module, zone, isSuccess, type, metaDataTotalCount, "", null, null);
    }

    /**
     * 完成元数据模块的回写，需要告知Cloud执行下一次同步的起点
     *
     * @param module  该块数据的module标识
     * @param token   区域zone
     * @param isSuccess recovery是否成功
     * @param type    数据类型，私有空间或公共空间
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError completeRecoveryMetaData(String module, String token, boolean isSuccess, CloudDataType type, long metaDataTotalCount, String reportInfo,
                                                  IGetBizMetaDataDbAgent bizMetaDataDbAgent, ICompleteRecoveryCallback completeRecoveryCallback) {
        // token is the zone. Input and the shutdown flag are checked before the user check, so
        // invalid input never clears user data.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(token) || type == null) {
            CloudLog.info(TAG, "completeRecoveryMetaData, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }

        if (serverShutdownSyncService) {
            CloudLog.info(TAG, "completeRecoveryMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }

        checkIsUserChanged(type);
        try {
            CloudLog.info(TAG, "before mCloudSyncService completeRecoveryMetaData module:" + module + ", zone:" + token + ", isSuccess:" + isSuccess + LOG_CLOUD_DATATYPE + type + LOG_METADATA_TOTAL_COUNT + metaDataTotalCount);
            // NO_ERROR means completeRecovery returned without throwing. The agent and completion
            // callback are handed to it unchanged.
            CloudMetaDataSyncMgr.completeRecovery(module, token, isSuccess, type, metaDataTotalCount, reportInfo, bizMetaDataDbAgent, completeRecoveryCallback);
            CloudMetaDataTrack.completeRecoveryMetaData("CloudSyncManager.completeRecoveryMetaData", isSuccess, type.getType());
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudLog.info(TAG, "completeRecoveryMetaData, call service failed, Exception e = " + e.toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    /**
     * 拉取元数据
     *
     * @param module  该块数据的module标识.
     * @param token   区域zone
     * @param type    数据类型.
     * @param cursor  需要拉取的数据标识列表
     * @param cloudGetMetaDataCallback CloudGetMetaDataCallback
     */
    @WorkerThread
    public void getMetaDataList(String module, String token, CloudDataType type, List<String> cursor, ICloudGetMetaDataCallback cloudGetMetaDataCallback) {
        // Tags the request with CloudCommRequestSource.HAS_DATA and passes everything else
        // unchecked. This path makes no shutdown or user check.
        CloudMetaDataSyncMgr.getMetaDataList(module, token, CloudCommRequestSource.HAS_DATA.getType(), type, cursor, cloudGetMetaDataCallback);
    }

    /**
     * 按查询请求拉取元数据
     *
     * @param module       该块数据的module标识
     * @param type         数据类型
     * @param queryRequest 查询请求
     * @param callback     回调
     */
    @WorkerThread
    public void getMetaDataList(String module, CloudDataType type,
                                CloudQueryMetaDataRequest queryRequest, ICloudGetMetaDataCallback callback) {
        // Delegates directly, with no validation, shutdown check or user check.
        CloudMetaDataSyncMgr.getMetaDataList(module, type, queryRequest, callback);
    }

    /**
     * 获取存于远程的私有空间数据条数
     *
     * @param module  该块数据的module标识
     * @param token   区域zone
     * @param recordTypeVersion 不同表的版本号
     * @return CloudMetaDataServerCount
     */
    @WorkerThread
    public CloudMetaDataServerCount getMetaDataServerCount(String module, String token, int recordTypeVersion) {
        // Defaults the data type to the private space.
        return getMetaDataServerCount(module, token, CloudDataType.PRIVATE, recordTypeVersion);
    }

    /**
     * 获取存于远程的数据条数
     *
     * @param module   该块数据的module标识
     * @param token    区域zone
     * @param cloudDataType 数据类型
     * @param recordTypeVersion 不同表的版本号
     * @return CloudMetaDataServerCount
     */
    @WorkerThread
    public CloudMetaDataServerCount getMetaDataServerCount(String module, String token, CloudDataType cloudDataType, int recordTypeVersion) {
        // Failures come back inside the result with a count of 0, so callers must check its error
        // and not just the count. For example, an empty zone gives a count of 0 with
        // ERROR_INPUT_PARAM.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(token) || cloudDataType == null) {
            CloudLog.info(TAG, "getMetaDataServerCount, input params is null");
            return new CloudMetaDataServerCount(0L, CloudKitError.ERROR_INPUT_PARAM);
        }
        if (serverShutdownSyncService) {
            CloudLog.info(TAG, "getMetaDataServerCount, server shutdown");
            return new CloudMetaDataServerCount(0L, CloudKitError.ERROR_SERVER_SHUTDOWN);
        }
        checkIsUserChanged(cloudDataType);
        try {
            CloudLog.info(TAG, "before mCloudSyncService getMetaDataServerCount, module:" + module + ", zone:" + token + LOG_CLOUD_DATATYPE + cloudDataType + LOG_RECORD_TYPE_VERSION + recordTypeVersion);
            return CloudMetaDataSyncMgr.getServerCount(module, token, CloudGetMetaDataServerCountRequestSource.HAS_DATA.getType(), cloudDataType, recordTypeVersion);
        } catch (Exception e) {
            CloudLog.info(TAG, "getMetaDataServerCount, call service failed, Exception e = " + e.toString());
            return new CloudMetaDataServerCount(0L, CloudKitError.ERROR_CALL_SERVICE);
        }
    }

    /**
     * 注册Push，服务已连接时同步给服务进程
     *
     * @param appId 用于推送的token
     */
    @WorkerThread
    public void registerPush(String appId) {
        // The id is stored even when the service is not connected, because onServiceConnected
        // passes CloudAppContext.appIdentity to initCloud. A connected service is also updated
        // immediately.
        CloudAppContext.appIdentity = appId;
        if (mCloudSyncService == null) {
            return;
        }
        try {
            mCloudSyncService.registerPush(appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止所有传输文件
     *
     * @param stopType 停止类型
     * @return CloudKitError
     */
    @WorkerThread
    public CloudKitError stopAllTransferFiles(int stopType) {
        // limitErrorCode defaults to 0.
        return stopAllTransferFiles(stopType, 0);
    }

    /**
     * 停止所有传输文件
     *
     * @param stopType       停止类型
     * @param limitErrorCode 限流错误码
     * @return CloudKitError
     */
    @WorkerThread
    public CloudKitError stopAllTransferFiles(int stopType, int limitErrorCode) {
        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLog.error(TAG, "stopAllTransferFiles shutdown stopType:" + stopType + cloudKitError);
            return cloudKitError;
        }
        // Does not bind: with no live connection the request is not forwarded and NO_ERROR is
        // returned, so stopping never starts the service.
        if (mCloudSyncService == null) {
            CloudLog.info(TAG, "stopTransferFilesByDataType mCloudSyncService == null stopAllTransferFiles stopType:"
                + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode);
            return CloudKitError.NO_ERROR;
        }

        try {
            CloudLog.info(TAG, "before stopAllTransferFiles stopType:" + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode);
            mCloudSyncService.stopAllTransferFiles(stopType, limitErrorCode);
        } catch (Exception e) {
            CloudLog.error(TAG, "stopAll exception " + e.getMessage() + LOG_STOP_TYPE + stopType);
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 删除所有传输文件
     *
     * @return CloudKitError
     */
    @WorkerThread
    public CloudKitError deleteAllTransferFiles() {
        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLog.error(TAG, "deleteAllTransferFiles shutdown " + cloudKitError);
            return cloudKitError;
        }
        // Unlike the stop methods, deletion binds the service if needed. It passes false, so no
        // user data clearing is requested.
        if (!bindCloudSyncServiceIfNeed(false)) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            mCloudSyncService.deleteAllTransferFiles();
        } catch (Exception e) {
            CloudLog.error(TAG,
                    new StringBuilder("deleteAllTransferFiles exception ").append(e.getMessage()).toString());
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 删除指定传输文件
     *
     * @param cloudIOFile   需要删除的数据
     * @param cloudDataType cloudDataType
     * @return CloudKitError
     */
    @WorkerThread
    public CloudKitError deleteTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        // Input is checked before the shutdown flag, so null arguments report IO_INPUT_PARAM even
        // after the server has shut sync down.
        if (cloudDataType == null) {
            CloudLog.error(TAG, "deleteTransferFile cloudDataType is null");
            return CloudKitError.IO_INPUT_PARAM;
        }
        if (cloudIOFile == null) {
            CloudLog.error(TAG, "deleteTransferFile cloudIOFile is null");
            return CloudKitError.IO_INPUT_PARAM;
        }
        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLog.error(TAG, "deleteTransferFile shutdown " + cloudKitError + CloudIOLogger.getPrintLog(cloudIOFile));
            return cloudKitError;
        }
        if (!bindCloudSyncServiceIfNeed(false)) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            mCloudSyncService.deleteTransferFile(cloudIOFile, cloudDataType);
        } catch (Exception e) {
            CloudLog.error(TAG, "deleteTransferFile exception " + e.getMessage() + " " + CloudIOLogger.getPrintLog(cloudIOFile));
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 删除模块内所有传输文件
     *
     * @param module module
     * @return CloudKitError
     */
    @WorkerThread
    public CloudKitError deleteTransferFilesByModule(String module) {
        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLog.error(TAG, "deleteTransferFilesByModule shutdown module:" + module + cloudKitError);
            return cloudKitError;
        }
        if (!bindCloudSyncServiceIfNeed(false)) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            // module is not validated here, unlike in stopTransferFilesByModule; it is forwarded
            // as given.
            mCloudSyncService.deleteTransferFilesByModule(module);
        } catch (Exception e) {
            CloudLog.error(TAG, "deleteTransferFileByModule exception " + e.getMessage() + " " + module);
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 删除模块内区域zone内所有传输文件
     *
     * @param module module
     * @param zone zone
     * @return CloudKitError
     */
    @WorkerThread
    public CloudKitError deleteTransferFilesByModule(String module, String zone) {
        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLog.error(TAG, "deleteTransferFilesByModule shutdown module:" + module + LOG_ZONE + zone + cloudKitError);
            return cloudKitError;
        }
        if (!bindCloudSyncServiceIfNeed(false)) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            // Forwarded to the service's module-and-zone variant; neither argument is validated
            // here.
            mCloudSyncService.deleteTransferFilesByModuleZone(module, zone);
        } catch (Exception e) {
            CloudLog.error(TAG, "deleteTransferFileByModule exception " + e.getMessage() + " " + module);
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 删除指定数据类型的传输文件
     *
     * @param cloudDataType 数据类型
     * @return CloudKitError
     */
    @WorkerThread
    public CloudKitError deleteTransferFilesByDataType(CloudDataType cloudDataType) {
        if (cloudDataType == null) {
            CloudLog.error(TAG, "deleteTransferFilesByDataType cloudDataType is null");
            return CloudKitError.IO_INPUT_PARAM;
        }
        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLog.error(TAG, "deleteTransferFilesByDataType shutdown cloudDataType:" + cloudDataType + cloudKitError);
            return cloudKitError;
        }
        if (!bindCloudSyncServiceIfNeed(false)) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            CloudLog.info(TAG, "deleteTransferFilesByDataType cloudDataType:" + cloudDataType);
            mCloudSyncService.deleteTransferFilesByDataType(cloudDataType);
        } catch (Exception e) {
            CloudLog.error(TAG, "deleteTransferFilesByDataType exception " + e.getMessage() + LOG_CLOUD_DATATYPE + cloudDataType);
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 设置并行文件任务数量，超过4时会输出内存提醒
     *
     * @param parallelFileCount 并行文件任务数量
     * @return CloudKitError
     */
    public CloudKitError setParallelFileCount(int parallelFileCount) {
        // Zero and negative counts are rejected before the shutdown check and before any binding.
        if (parallelFileCount <= 0) {
            CloudLog.error(TAG, "setParallelFileCount IO_INPUT_PARAM parallelFileCount:" + parallelFileCount);
            return CloudKitError.IO_INPUT_PARAM;
        }
        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLog.error(TAG, "setParallelFileCount shutdown " + cloudKitError);
            return cloudKitError;
        }
        if (!bindCloudSyncServiceIfNeed(false)) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            CloudLog.info(TAG, "setParallelFileCount parallelFileCount:" + parallelFileCount);
            // Values above 4 are still applied; only a warning is logged. For example, 6 logs the
            // warning and sends 6 to the service, while 4 passes without a warning.
            if (parallelFileCount > 4) {
                CloudLog.error(TAG, "setParallelFileCount please set parallelFileCount < 4 for memory");
            }
            mCloudSyncService.setParallelFileCount(parallelFileCount);
        } catch (Exception e) {
            CloudLog.error(TAG, new StringBuilder("setParallelFileCount exception ").append(e.getMessage()).toString());
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 设置并行分片任务数量，超过4时会输出内存提醒
     *
     * @param parallelSliceCount 并行分片任务数量
     * @return CloudKitError
     */
    public CloudKitError setParallelSliceCount(int parallelSliceCount) {
        if (parallelSliceCount <= 0) {
            CloudLog.error(TAG, "setParallelSliceCount IO_INPUT_PARAM parallelSliceCount:" + parallelSliceCount);
            return CloudKitError.IO_INPUT_PARAM;
        }
        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLog.error(TAG, "setParallelSliceCount shutdown " + cloudKitError);
            return cloudKitError;
        }
        if (!bindCloudSyncServiceIfNeed(false)) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            CloudLog.info(TAG, "setParallelSliceCount parallelSliceCount:" + parallelSliceCount);
            // Same rule as the file count: 5 and above log a warning but are still forwarded.
            if (parallelSliceCount > 4) {
                CloudLog.error(TAG, "setParallelSliceCount please set parallelSliceCount < 4 for memory");
            }
            mCloudSyncService.setParallelSliceCount(parallelSliceCount);
        } catch (Exception e) {
            CloudLog.error(TAG,
                    new StringBuilder("setParallelSliceCount exception ").append(e.getMessage()).toString());
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 停止指定传输文件
     *
     * @param cloudIOFile   需要停止的数据
     * @param cloudDataType cloudDataType
     * @param stopType      停止类型
     */
    @WorkerThread
    public CloudKitError stopTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType, int stopType) {
        // limitErrorCode defaults to 0.
        return stopTransferFile(cloudIOFile, cloudDataType, stopType, 0);
    }

    /**
     * 停止指定传输文件，服务未连接时直接返回成功
     *
     * @param cloudIOFile   需要停止的数据
     * @param cloudDataType cloudDataType
     * @param stopType      停止类型
     * @return CloudKitError
     */
    @WorkerThread
    public CloudKitError stopTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType, int stopType, int limitErrorCode) {
        if (cloudDataType == null) {
            CloudLog.error(TAG, "stopTransferFile cloudDataType is null");
            return CloudKitError.IO_INPUT_PARAM;
        }
        if (cloudIOFile == null) {
            CloudLog.error(TAG, "stopTransferFile cloudIOFile is null");
            return CloudKitError.IO_INPUT_PARAM;
        }
        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLog.error(TAG, "stopTransferFile shutdown " + cloudKitError + CloudIOLogger.getPrintLog(cloudIOFile));
            return cloudKitError;
        }
        // Same no-bind rule as stopAllTransferFiles: without a live connection NO_ERROR is
        // returned and nothing is forwarded.
        if (mCloudSyncService == null) {
            CloudLog.info(TAG, "stopTransferFile mCloudSyncService == null  stopTransferFile " + cloudDataType
                + LOG_STOP_TYPE + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode + " " + CloudIOLogger.getPrintLog(cloudIOFile));
            return CloudKitError.NO_ERROR;
        }
        try {
            CloudLog.info(TAG, "before stopTransferFile " + cloudDataType + LOG_STOP_TYPE + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode + " " + CloudIOLogger.getPrintLog(cloudIOFile));
            mCloudSyncService.stopTransferFile(cloudIOFile, cloudDataType, stopType, limitErrorCode);
        } catch (Exception e) {
            CloudLog.error(TAG, "stop exception " + e.getMessage() + LOG_STOP_TYPE + stopType + " " + CloudIOLogger.getPrintLog(cloudIOFile));
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 停止模块内所有传输
     *
     * @param module   module
     * @param stopType 停止类型
     */
    @WorkerThread
    public CloudKitError stopTransferFilesByModule(String module, int stopType) {
        return stopTransferFilesByModule(module, stopType, 0);
    }

    /**
     * 停止模块内所有传输，服务未连接时直接返回成功
     *
     * @param module   module
     * @param stopType 停止类型
     */
    @WorkerThread
    public CloudKitError stopTransferFilesByModule(String module, int stopType, int limitErrorCode) {
        // An empty or null module returns IO_INPUT_PARAM before the shutdown check.
        if (TextUtils.isEmpty(module)) {
            CloudLog.info(TAG, "stopTransferFilesByModule module params is empty or null");
            return CloudKitError.IO_INPUT_PARAM;
        }
        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLog.error(TAG, "stopTransferFilesByModule shutdown module:" + module + cloudKitError);
            return cloudKitError;
        }

        if (mCloudSyncService == null) {
            CloudLog.info(TAG, new StringBuilder("stopTransferFilesByModule mCloudSyncService == null  module:").append(module)
                .append(", stopType:").append(stopType).append(" limitErrorCode:").append(limitErrorCode).toString());
            return CloudKitError.NO_ERROR;
        }
        try {
            CloudLog.info(TAG, "stopTransferFilesByModule"
                + " module:" + module + LOG_STOP_TYPE + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode);
            mCloudSyncService.stopTransferFilesByModule(module, stopType, limitErrorCode);
        } catch (Exception e) {
            CloudLog.error(TAG, "stopByModule exception " + e.getMessage() + LOG_STOP_TYPE + stopType + " module:" + module);
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 停止指定module与zone的传输
     *
     * @param module   module
     * @param zone     zone
     * @param stopType 停止类型
     */
    @WorkerThread
    public CloudKitError stopTransferFilesByModuleZone(String module, String zone, int stopType) {
        // limitErrorCode defaults to 0.
        return stopTransferFilesByModuleZone(module, zone, stopType, 0);
    }

    /**
     * 停止指定module与zone的传输，服务未连接时直接返回成功
     *
     * @param module   module
     * @param zone     zone
     * @param stopType 停止类型
     */
    @WorkerThread
    public CloudKitError stopTransferFilesByModuleZone(String module, String zone, int stopType, int limitErrorCode) {
        // Only module is validated; zone is forwarded as given, including null.
        if (TextUtils.isEmpty(module)) {
            CloudLog.info(TAG, "stopTransferFilesByModuleZone module params is empty or null");
            return CloudKitError.IO_INPUT_PARAM;
        }
        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLog.error(TAG, "stopTransferFilesByModuleZone shutdown module:" + module + LOG_ZONE + zone + cloudKitError);
            return cloudKitError;
        }
        if (mCloudSyncService == null) {
            CloudLog.info(TAG, new StringBuilder("stopTransferFilesByModuleZone mCloudSyncService == null module:").append(module).append(",zone:").append(zone)
                .append(", stopType:").append(stopType).append(" limitErrorCode:").append(limitErrorCode).toString());
            return CloudKitError.NO_ERROR;
        }
        try {
            CloudLog.info(TAG, "stopTransferFilesByModuleZone module:" + module + ",zone:" + zone + LOG_STOP_TYPE + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode);
            mCloudSyncService.stopTransferFilesByModuleZone(module, zone, stopType, limitErrorCode);
        } catch (Exception e) {
            CloudLog.error(TAG, "stopByModule exception " + e.getMessage() + LOG_STOP_TYPE + stopType + " module:" + module);
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 停止指定数据类型的所有传输
     *
     * @param cloudDataType 数据类型
     */
    @WorkerThread
    public CloudKitError stopTransferFilesByDataType(CloudDataType cloudDataType) {
        // Defaults to stopType 1 and limitErrorCode 0, the same defaults the metadata stop
        // overloads use.
        return stopTransferFilesByDataType(cloudDataType, 1, 0);
    }

    /**
     * 停止指定数据类型的所有传输
     *
     * @param cloudDataType 数据类型
     * @param stopType 停止类型
     */
    @WorkerThread
    public CloudKitError stopTransferFilesByDataType(CloudDataType cloudDataType, int stopType) {
        return stopTransferFilesByDataType(cloudDataType, stopType, 0);
    }

    /**
     * 停止指定数据类型的所有传输，服务未连接时直接返回成功
     *
     * @param cloudDataType 数据类型
     * @param stopType 停止类型
     */
    @WorkerThread
    public CloudKitError stopTransferFilesByDataType(CloudDataType cloudDataType, int stopType, int limitErrorCode) {
        if (cloudDataType == null) {
            CloudLog.error(TAG, "stopTransferFilesByDataType cloudDataType is null");
            return CloudKitError.IO_INPUT_PARAM;
        }
        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLog.error(TAG, "stopTransferFilesByDataType shutdown cloudDataType:" + cloudDataType + cloudKitError);
            return cloudKitError;
        }

        if (mCloudSyncService == null) {
            CloudLog.info(TAG, "stopTransferFilesByDataType mCloudSyncService == null cloudDataType:" + cloudDataType + LOG_STOP_TYPE + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode);
            return CloudKitError.NO_ERROR;
        }
        try {
            CloudLog.info(TAG, "stopTransferFilesByDataType cloudDataType:" + cloudDataType + LOG_STOP_TYPE + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode);
            mCloudSyncService.stopTransferFilesByDataType(cloudDataType, stopType, limitErrorCode);
        } catch (Exception e) {
            CloudLog.error(TAG, "stopTransferFilesByDataType exception " + e.getMessage() + LOG_STOP_TYPE + stopType + LOG_CLOUD_DATATYPE + cloudDataType);
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 设置全局强制同步标识
     *
     * @param isForceSync 是否强制同步
     */
    @WorkerThread
    public void setForceSyncMark(boolean isForceSync) {
        // The header flag is set in this process first, so it takes effect locally even when
        // binding fails and the method returns early.
        CloudHeaderInterceptor.forceAllow = isForceSync;
        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE))) {
            return;
        }
        try {
            mCloudSyncService.setForceSyncMark(isForceSync);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解绑CloudSyncService，不杀死服务进程
     */
    @WorkerThread
    public void stopCloudSyncService() {
        // Unbinds without killing the service process.
        stopCloudSyncService(false);
    }

    /**
     * 读取服务端关闭同步标识并绑定同步服务
     */
    @WorkerThread
    public boolean startCloudSyncService() {
        // Reads the server shutdown flag through the cross-process provider. A missing resolver, a
        // null bundle or any exception leaves the flag false, so sync stays enabled when the flag
        // cannot be read. The flag is read again on every call.
        ContentResolver contentResolver = CloudAcrossProcSpMgr.getContentResolver();
        boolean shutDownSync = false;
        if (contentResolver != null) {
            Bundle bundle = androidx.core.view.StringBundle.of("bundle_key_spkey", "cloudkit_key_shutdown_sync");
            try {
                Bundle bundle1 = CloudAcrossProcSpMgr.callProvider(contentResolver, "getBoolean", bundle, "getBoolean");
                if (bundle1 == null) {
                    CloudLog.error("CloudAcrossProcSpMgr", "getBoolean methodName:" + "getBoolean" + ", result is null");
                } else {
                    boolean cloudkit_key_shutdown_sync = bundle1.getBoolean("bundle_key_spvalue");
                    CloudLog.info("CloudAcrossProcSpMgr", "getBoolean, PId: " + Process.myPid() + ", key: cloudkit_key_shutdown_sync" + ", value: " + cloudkit_key_shutdown_sync);
                    shutDownSync = cloudkit_key_shutdown_sync;
                }
            } catch (Exception e) {
                CloudLog.error("CloudAcrossProcSpMgr", "getBoolean error " + e.toString());
            }
        }
        // The flag is stored before binding, so every other method's shutdown check sees the fresh
        // value. Binding happens regardless of the flag.
        serverShutdownSyncService = shutDownSync;
        CtaStateManager.setEnabled(true);
        return bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE));
    }

    /**
     * 解绑同步服务
     *
     * @param killProcess 是否杀死服务进程
     */
    public void stopCloudSyncService(boolean killProcess) {
        // Unbinds under the same lock the bind path uses, resets the retry budget and the starting
        // flag, optionally kills the service process, then drops the proxy. Android does not call
        // onServiceDisconnected for an explicit unbind, so disconnectRemoteService is called
        // directly at the end.
        CloudLog.info(TAG, "stopCloudSyncService has been called! :" + killProcess);

        Context context = CloudAppContext.appContext;
        if (context == null) {
            CloudLog.info(TAG, "stopService context is null return");
            return;
        }

        try {
            synchronized (object) {
                // unbindService is called only while a proxy is held.
                if (mCloudSyncService != null) {
                    CloudLog.info(TAG, "stop inner call unbindService");
                    context.unbindService(mServiceConn);
                }
                sRebindCount = 0;
                isServiceStarting = false;
            }
            // mServicePid stays 0 until a connection reports it, so a service that never connected
            // is not killed.
            if (killProcess && mServicePid > 0) {
                CloudLog.info(TAG, "stop end to kill service");
                Process.killProcess(mServicePid);
            }

        } catch (Exception e) {
            CloudLog.error(TAG, new StringBuilder("stopSyncService error msg:").append(e.getMessage()).toString());
        }
        // Runs even when unbinding or killing throws, because that exception is caught above.
        disconnectRemoteService();
    }

    /**
     * 全量恢复：先清除指定module、zone的版本号，再开始恢复
     *
     * @param module  bizApp的module
     * @param token   区域zone
     * @param type    数据类型.
     * @param callback 回调
     */
    @WorkerThread
    public void startFullRecoveryMetaData(@NonNull String module, @NonNull String token, @NonNull CloudRecoveryRequestSource source,
                                          @NonNull CloudDataType type, @NonNull int recordTypeVersion, ICloudRecoveryMetaData callback) {
        // Clears the version numbers before starting recovery. clearSysVersion's result is
        // ignored, so recovery still starts if the clear failed; on invalid input,
        // startRecoveryMetaData then reports the problem through the callback.
        CloudLog.info(TAG, "startFullRecoveryMetaData");
        clearSysVersion(module, token, type);
        startRecoveryMetaData(module, token, source, type, recordTypeVersion, callback);
    }

    /**
     * 开启私有空间元数据的恢复
     *
     * @param module  bizApp的module
     * @param token   区域zone
     * @param callback 回调
     */
    @WorkerThread
    public void startRecoveryMetaData(@NonNull String module, @NonNull String token, @NonNull CloudRecoveryRequestSource source,
                                      @NonNull int recordTypeVersion, ICloudRecoveryMetaData callback) {
        // Defaults the data type to the private space.
        startRecoveryMetaData(module, token, source, CloudDataType.PRIVATE, recordTypeVersion, callback);
    }

    /**
     * 开启元数据服务的恢复
     *
     * @param module  bizApp module
     * @param token   区域zone
     * @param type    数据类型公共空间或者私有空间
     * @param callback 回调
     */
    @WorkerThread
    public void startRecoveryMetaData(@NonNull String module, @NonNull String token, @NonNull CloudRecoveryRequestSource source,
                                      @NonNull CloudDataType type, @NonNull int recordTypeVersion, ICloudRecoveryMetaData callback) {
        // With no callback there is nowhere to report, so the request is dropped with only a log
        // line.
        if (callback == null) {
            CloudLog.info(TAG, "startRecoveryMetaData, callback is null");
            return;
        }
        // Errors go to callback.onError rather than a return value, with a track event for invalid
        // input. On invalid input, type passed to onError may itself be null.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(token) || source == null || type == null) {
            CloudKitError cloudKitError = CloudKitError.ERROR_INPUT_PARAM;
            CloudMetaDataTrack.onRecoveryError(
                module, "CloudSyncManager.startRecoveryMetaData",
                cloudKitError.getInnerErrorCode(), cloudKitError.getErrorMsg());
            callback.onError(type, cloudKitError);
            CloudLog.info(TAG, "startRecoveryMetaData, input params is empty or null");
            return;
        }
        if (serverShutdownSyncService) {
            callback.onError(type, CloudKitError.ERROR_SERVER_SHUTDOWN);
            CloudLog.info(TAG, "startRecoveryMetaData, server shutdown");
            return;
        }

        // The user check runs just before recovery begins, so a changed account's local data is
        // cleared first.
        checkIsUserChanged(type);
        CloudLog.info(TAG, "before mCloudSyncService startRecoveryMetaData");
        CloudMetaDataSyncMgr.startRecovery(module, token, source.getType(), type, recordTypeVersion, callback);
        CloudMetaDataTrack.startRecoveryMetaData(module, "CloudSyncManager.startRecoveryMetaData",
            source.getType(), type.getType());
    }

    /**
     * 开始私有空间元数据备份
     *
     * @param module  bizApp module
     * @param token   区域zone
     * @param metaDataRecordList 备份的数据
     * @param callback 回调
     */
    @WorkerThread
    public void startBackupMetaData(@NonNull String module, @NonNull String token, @NonNull CloudBackupRequestSource source,
                                    @NonNull int recordTypeVersion, List<CloudMetaDataRecord> metaDataRecordList, ICloudBackupMetaData callback) {
        // Defaults the data type to the private space.
        startBackupMetaData(module, token, source, CloudDataType.PRIVATE, recordTypeVersion, metaDataRecordList, callback);
    }

    /**
     * 开始元数据备份
     *
     * @param module  bizApp module
     * @param zone    区域,判断国内外
     * @param cloudDataType dataType
     * @param recordTypeVersion  表结构版本号对应recordType
     * @param metaDataRecordList 需要备份的数据list
     */
    @WorkerThread
    public void startBackupMetaData(String module, String zone, CloudBackupRequestSource source, CloudDataType cloudDataType, int recordTypeVersion,
                                    List<CloudMetaDataRecord> metaDataRecordList, ICloudBackupMetaData callback) {
        if (callback == null) {
            CloudLog.info(TAG, "startBackupMetaData, callback is null");
            return;
        }
        // An empty record list counts as invalid input, just like null. For example, zero records
        // leads to ERROR_INPUT_PARAM through onError and a backup-error track event.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone) || source == null || cloudDataType == null || metaDataRecordList == null || metaDataRecordList.isEmpty()) {
            CloudKitError cloudKitError = CloudKitError.ERROR_INPUT_PARAM;
            CloudMetaDataTrack.onBackupError(
                module, "CloudSyncManager.startBackupMetaData",
                cloudKitError.getInnerErrorCode(), cloudKitError.getErrorMsg());
            callback.onError(cloudDataType, cloudKitError);
            CloudLog.info(TAG, "startBackupMetaData, input params is empty or null");
            return;
        }
        if (serverShutdownSyncService) {
            callback.onError(cloudDataType, CloudKitError.ERROR_SERVER_SHUTDOWN);
            CloudLog.info(TAG, "startBackupMetaData, server shutdown");
            return;
        }

        checkIsUserChanged(cloudDataType);
        // The context is checked after the user check, and the recovery path has no such check. A
        // null context reports ERROR_CONTEXT_NULL through the callback and a track event.
        if (CloudAppContext.appContext == null) {
            CloudKitError cloudKitError = CloudKitError.ERROR_CONTEXT_NULL;
            CloudMetaDataTrack.onBackupError(
                module, "CloudSyncManager.startBackupMetaData",
                cloudKitError.getInnerErrorCode(), cloudKitError.getErrorMsg());
            callback.onError(cloudDataType, cloudKitError);
            CloudLog.info(TAG, "startBackupMetaData, context is null");
            return;
        }
        CloudMetaDataSyncMgr.startBackup(module, zone, source.getType(), cloudDataType, recordTypeVersion, metaDataRecordList, callback);
        // Tracks the backup start with the records passed in and an empty extra string.
        CloudMetaDataTrack.startBackupMetaData(module, "CloudSyncManager.startBackupMetaData",
            source.getType(), cloudDataType.getType(), metaDataRecordList, "");
    }

    /**
     * 上报同步结束
     *
     * @param module        该块数据的module标识
     * @param zone          区域zone
     * @param cloudDataType 数据类型
     * @param reportInfo    上报信息
     * @param callBack      回调
     */
    @WorkerThread
    public void reportSyncEnd(String module, String zone, CloudDataType cloudDataType, String reportInfo,
                              @NonNull CloudMetaDataSyncImpl.ReportSyncEndCallBack callBack) {
        // A null callback is only logged; otherwise errors go to the callback. cloudDataType is
        // not validated and reaches CloudMetaDataSyncMgr as given, and this path makes no shutdown
        // check.
        if (callBack == null) {
            CloudLog.warn(TAG, "reportSyncEnd, reportSyncEndCallBack is null");
            return;
        }
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone)) {
            CloudLog.info(TAG, "reportSyncEnd, input params is null");
            callBack.onError(CloudKitError.ERROR_INPUT_PARAM);
            return;
        }
        try {
            CloudLog.info(TAG, "reportSyncEnd module:" + module + LOG_ZONE + zone + LOG_CLOUD_DATATYPE + cloudDataType + " reportInfo:" + reportInfo);
            CloudMetaDataSyncMgr.reportSyncEnd(module, zone, cloudDataType, reportInfo, callBack);
        } catch (Exception e) {
            CloudLog.info(TAG, "reportSyncEnd, call service failed, Exception e = " + e.toString());
            callBack.onError(CloudKitError.ERROR_CALL_SERVICE);
        }
    }

    /**
     * 停止私有空间指定module、zone的备份
     *
     * @param module 该块数据的module标识
     * @param zone   区域zone
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError stopBackupMetaData(String module, String zone) {
        return stopBackupMetaData(module, zone, CloudDataType.PRIVATE);
    }

    /**
     * 停止指定module、zone、数据类型的备份
     *
     * @param module        该块数据的module标识
     * @param zone          区域zone
     * @param cloudDataType 数据类型
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError stopBackupMetaData(String module, String zone, CloudDataType cloudDataType) {
        // Defaults to stopType 1 and errorCode 0.
        return stopBackupMetaData(module, zone, cloudDataType, 1, 0);
    }

    /**
     * 停止备份
     *
     * @param module  该块数据的module标识
     * @param token   区域zone
     * @param cloudDataType 数据类型
     * @param stopType   退出类型，只支持1或2
     * @param errorCode 错误码
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError stopBackupMetaData(String module, String token, CloudDataType cloudDataType, int stopType, int errorCode) {
        // stopType must be 1 or 2; for example, 0 or 3 returns ERROR_INPUT_PARAM. Stopping does
        // not run the user check.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(token) || cloudDataType == null
            || (stopType != 1 && stopType != 2)) {
            CloudLog.info(TAG, "stopBackupMetaData, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudLog.info(TAG, "stopBackupMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        try {
            CloudLog.info(TAG, "before mCloudSyncService stopBackupMetaData module:" + module + LOG_ZONE + token + LOG_CLOUD_DATATYPE + cloudDataType + LOG_STOP_TYPE + stopType + LOG_BIZ_SUBCODE + errorCode);
            // The manager takes the data type first, unlike this method's own parameter order.
            CloudMetaDataSyncMgr.stopBackup(cloudDataType, module, token, stopType, errorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudLog.info(TAG, "stopBackupMetaData, call service failed, Exception e = " + e.toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    /**
     * 停止指定数据类型所有数据的备份
     *
     * @param cloudDataType cloudDataType
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError stopBackupMetaDataByDataType(CloudDataType cloudDataType) {
        return stopBackupMetaDataByDataType(cloudDataType, 1, 0);
    }

    /**
     * 停止指定数据类型所有数据的备份
     *
     * @param cloudDataType cloudDataType
     * @param stopType   退出类型，只支持1或2
     * @param errorCode 错误码
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError stopBackupMetaDataByDataType(CloudDataType cloudDataType, int stopType, int errorCode) {
        // Same stopType rule as above; only the data type and stop type are validated.
        if (cloudDataType == null || (stopType != 1 && stopType != 2)) {
            CloudLog.info(TAG, "stopBackupMetaDataByDataType, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudLog.info(TAG, "stopBackupMetaDataByDataType, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        try {
            CloudLog.info(TAG, "before mCloudSyncService stopBackupMetaDataByDataType cloudDataType:" + cloudDataType + LOG_STOP_TYPE + stopType + LOG_BIZ_SUBCODE + errorCode);
            CloudMetaDataSyncMgr.stopBackupByDataType(cloudDataType, stopType, errorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudLog.info(TAG, "stopBackupMetaDataByDataType, call service failed, Exception e = " + e.toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    /**
     * 停止私有空间module内所有数据的备份
     *
     * @param module 该块数据的module标识
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError stopBackupMetaDataByModule(String module) {
        return stopBackupMetaDataByModule(module, CloudDataType.PRIVATE);
    }

    /**
     * 停止指定数据类型module内所有数据的备份
     *
     * @param module        该块数据的module标识
     * @param cloudDataType 数据类型
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError stopBackupMetaDataByModule(String module, CloudDataType cloudDataType) {
        return stopBackupMetaDataByModule(module, cloudDataType, 1, 0);
    }

    /**
     * 停止指定数据类型module内所有数据的备份
     *
     * @param module  该块数据的module标识
     * @param stopType   退出类型，只支持1或2
     * @param errorCode 错误码
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError stopBackupMetaDataByModule(String module, CloudDataType cloudDataType, int stopType, int errorCode) {
        if (TextUtils.isEmpty(module) || cloudDataType == null
            || (stopType != 1 && stopType != 2)) {
            CloudLog.info(TAG, "stopBackupMetaDataByModule, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudLog.info(TAG, "stopBackupMetaDataByModule, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        try {
            CloudLog.info(TAG, "before mCloudSyncService stopBackupMetaDataByModule module:" + module + LOG_CLOUD_DATATYPE + cloudDataType + LOG_STOP_TYPE + stopType + LOG_BIZ_SUBCODE + errorCode);
            // The data type again comes first in the manager call, ahead of module.
            CloudMetaDataSyncMgr.stopBackupByModule(cloudDataType, module, stopType, errorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudLog.info(TAG, "stopBackupMetaDataByModule, call service failed, Exception e = " + e.toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    /**
     * 停止所有元数据备份任务
     *
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError stopAllBackupMetaData() {
        return stopAllBackupMetaData(1, 0);
    }

    /**
     * 停止所有元数据备份任务
     *
     * @param stopType 退出类型，只支持1或2
     * @param bizSubErrorCode 错误码
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError stopAllBackupMetaData(int stopType, int bizSubErrorCode) {
        // Only the stop type is validated; a value such as 3 returns ERROR_INPUT_PARAM.
        if (stopType != 1 && stopType != 2) {
            CloudLog.info(TAG, "stopAllBackupMetaData, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudLog.info(TAG, "stopAllBackupMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        try {
            CloudLog.info(TAG, "before mCloudSyncService stopAllBackupMetaData" + LOG_STOP_TYPE + stopType + LOG_BIZ_SUBCODE + bizSubErrorCode);
            CloudMetaDataSyncMgr.stopAllBackup(stopType, bizSubErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudLog.info(TAG, "stopAllBackupMetaData, call service failed, Exception e = " + e.toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    /**
     * 停止所有元数据恢复任务
     *
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError stopAllRecoveryMetaData() {
        return stopAllRecoveryMetaData(1, 0);
    }

    /**
     * 停止所有元数据恢复任务
     *
     * @param stopType   退出类型，只支持1或2
     * @param errorCode 错误码
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError stopAllRecoveryMetaData(int stopType, int errorCode) {
        // Same stopType rule; NO_ERROR means stopAllRecovery returned without throwing.
        if (stopType != 1 && stopType != 2) {
            CloudLog.info(TAG, "stopAllRecoveryMetaData, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudLog.info(TAG, "stopAllRecoveryMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        try {
            CloudLog.info(TAG, "before mCloudSyncService stopAllRecoveryMetaData" + LOG_STOP_TYPE + stopType + LOG_BIZ_SUBCODE + errorCode);
            CloudMetaDataSyncMgr.stopAllRecovery(stopType, errorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudLog.info(TAG, "stopAllRecoveryMetaData, call service failed, Exception e = " + e.toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    /**
     * 停止私有空间指定module、zone的恢复
     *
     * @param module 该块数据的module标识
     * @param zone   区域zone
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError stopRecoveryMetaData(String module, String zone) {
        // Private-space default. It continues through the three-argument overload, which adds
        // stopType 1 and errorCode 0.
        return stopRecoveryMetaData(module, zone, CloudDataType.PRIVATE);
    }

    /**
     * 停止当前正在恢复，但还未完成的数据恢复任务
     *
     * @param module  该块数据的module标识
     * @param token   区域zone
     * @param stopType   退出类型，只支持1或2
     * @param errorCode 错误码
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError stopRecoveryMetaData(String module, String token, CloudDataType cloudDataType, int stopType, int errorCode) {
        // token is the zone. An empty module or token, a null data type, or a stopType other than
        // 1 or 2 returns ERROR_INPUT_PARAM.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(token) || cloudDataType == null
            || (stopType != 1 && stopType != 2)) {
            CloudLog.info(TAG, "stopRecoveryMetaData, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudLog.info(TAG, "stopRecoveryMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        try {
            CloudLog.info(TAG, "before mCloudSyncService stopRecoveryMetaData module:" + module + LOG_ZONE + token + LOG_CLOUD_DATATYPE + cloudDataType + LOG_STOP_TYPE + stopType + LOG_BIZ_SUBCODE + errorCode);
            CloudMetaDataSyncMgr.stopRecovery(cloudDataType, module, token, stopType, errorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudLog.info(TAG, "stopRecoveryMetaData, call service failed, Exception e = " + e.toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    /**
     * 停止指定数据类型所有数据的恢复
     *
     * @param cloudDataType cloudDataType
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError stopRecoveryMetaDataByDataType(CloudDataType cloudDataType) {
        return stopRecoveryMetaDataByDataType(cloudDataType, 1, 0);
    }

    /**
     * 停止当前指定数据类型正在恢复，但还未完成的数据恢复任务
     *
     * @param cloudDataType cloudDataType
     * @param stopType   退出类型，只支持1或2
     * @param errorCode 错误码
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError stopRecoveryMetaDataByDataType(CloudDataType cloudDataType, int stopType, int errorCode) {
        // Same validation as the backup counterpart: non-null data type and a stopType of 1 or 2.
        if (cloudDataType == null || (stopType != 1 && stopType != 2)) {
            CloudLog.info(TAG, "stopRecoveryMetaDataByDataType, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudLog.info(TAG, "stopRecoveryMetaDataByDataType, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        try {
            CloudLog.info(TAG, "before mCloudSyncService stopRecoveryMetaDataByDataType cloudDataType:" + cloudDataType + LOG_STOP_TYPE + stopType + LOG_BIZ_SUBCODE + errorCode);
            CloudMetaDataSyncMgr.stopRecoveryByDataType(cloudDataType, stopType, errorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudLog.info(TAG, "stopRecoveryMetaDataByDataType, call service failed, Exception e = " + e.toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    /**
     * 停止私有空间module内所有数据的恢复
     *
     * @param module 该块数据的module标识
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError stopRecoveryMetaDataByModule(String module) {
        return stopRecoveryMetaDataByModule(module, CloudDataType.PRIVATE);
    }

    /**
     * 停止指定数据类型module内所有数据的恢复
     *
     * @param module        该块数据的module标识
     * @param cloudDataType 数据类型
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError stopRecoveryMetaDataByModule(String module, CloudDataType cloudDataType) {
        return stopRecoveryMetaDataByModule(module, cloudDataType, 1, 0);
    }

    /**
     * 停止当前指定数据类型module内正在恢复，但还未完成的数据恢复任务
     *
     * @param module  该块数据的module标识
     * @param stopType   退出类型，只支持1或2
     * @param errorCode 错误码
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError stopRecoveryMetaDataByModule(String module, CloudDataType cloudDataType, int stopType, int errorCode) {
        // An empty module, a null data type, or a stopType other than 1 or 2 returns
        // ERROR_INPUT_PARAM.
        if (TextUtils.isEmpty(module) || cloudDataType == null
            || (stopType != 1 && stopType != 2)) {
            CloudLog.info(TAG, "stopRecoveryMetaDataByModule, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudLog.info(TAG, "stopRecoveryMetaDataByModule, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        try {
            CloudLog.info(TAG, "before mCloudSyncService stopRecoveryMetaDataByModule module:" + module + LOG_CLOUD_DATATYPE + cloudDataType + LOG_STOP_TYPE + stopType + LOG_BIZ_SUBCODE + errorCode);
            CloudMetaDataSyncMgr.stopRecoveryByModule(cloudDataType, module, stopType, errorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudLog.info(TAG, "stopRecoveryMetaDataByModule, call service failed, Exception e = " + e.toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    /**
     * 停止指定module、zone、数据类型的元数据恢复
     *
     * @param module  该块数据的module标识
     * @param token   区域zone
     * @param cloudDataType 数据类型
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError stopRecoveryMetaData(String module, String token, CloudDataType cloudDataType) {
        // Defaults to stopType 1 and errorCode 0.
        return stopRecoveryMetaData(module, token, cloudDataType, 1, 0);
    }

    /**
     * 停止备份和恢复的元数据同步任务
     *
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError stopAllBackupAndRecoveryMetaData() {
        return stopAllBackupAndRecoveryMetaData(1, 0);
    }

    /**
     * 停止备份和恢复的元数据同步任务
     *
     * @param stopType  退出类型，只支持1或2
     * @param bizSubErrorCode  错误码
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError stopAllBackupAndRecoveryMetaData(int stopType, int bizSubErrorCode) {
        // Stops backup and recovery in one manager call; same stopType rule as the separate
        // methods.
        if (stopType != 1 && stopType != 2) {
            CloudLog.info(TAG, "stopAllBackupAndRecoveryMetaData, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudLog.info(TAG, "stopAllBackupAndRecoveryMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        try {
            CloudLog.info(TAG, "before mCloudSyncService stopAllBackupAndRecoveryMetaData" + LOG_STOP_TYPE + stopType + LOG_BIZ_SUBCODE + bizSubErrorCode);
            CloudMetaDataSyncMgr.stopAllBackupAndRecovery(stopType, bizSubErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudLog.info(TAG, "stopAllBackupAndRecoveryMetaData, call service failed, Exception e = " + e.toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    /**
     * The switch and sync-state calls are delegated unchanged to CloudSwitchManager. The
     * annotation marks them as needing API level 30 or higher.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    @WorkerThread
    public GetSyncStateResult getSyncState() {
        return CloudSwitchManager.getInstance().getSyncState();
    }

    /**
     * The compat getter carries no API-level requirement.
     */
    @WorkerThread
    public GetSyncSwitchResult getSyncSwitchCompat() {
        return CloudSwitchManager.getInstance().getSyncSwitchCompat();
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    @WorkerThread
    public CloudKitError setSyncSwitch(SwitchState state) {
        // Upload notification is enabled by default.
        return setSyncSwitch(state, true);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    @WorkerThread
    public CloudKitError setSyncSwitch(SwitchState state, boolean isNotifyUpload) {
        return CloudSwitchManager.getInstance().setSyncSwitch(state, isNotifyUpload);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    @WorkerThread
    public CloudKitError setSyncState(CloudSyncState state) {
        return CloudSwitchManager.getInstance().setSyncState(state);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    @WorkerThread
    public GetLastSyncTimeResult getLastSyncTime() {
        return CloudSwitchManager.getInstance().getLastSyncTime();
    }

    /**
     * Observer registration and removal are delegated with the given context; the boolean result
     * comes from CloudSwitchManager.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    @WorkerThread
    public boolean registerSyncSwitchObserver(Context context, CloudSyncSwitchObserver cloudSyncSwitchObserver) {
        return CloudSwitchManager.getInstance().registerSyncSwitchObserver(context, cloudSyncSwitchObserver);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    @WorkerThread
    public boolean unRegisterSyncSwitchObserver(Context context, CloudSyncSwitchObserver cloudSyncSwitchObserver) {
        return CloudSwitchManager.getInstance().unRegisterSwitchObserver(context, cloudSyncSwitchObserver);
    }

    /**
     * 传输私有空间文件
     *
     * @param cloudIOFile         文件描述
     * @param cloudIOFileListener 回调函数
     */
    @WorkerThread
    public void transferFile(CloudIOFile cloudIOFile, CloudIOFileListener cloudIOFileListener) {
        // Defaults the data type to the private space.
        transferFile(cloudIOFile, CloudDataType.PRIVATE, cloudIOFileListener);
    }

    /**
     * 通过同步服务传输文件，结果经回调返回
     *
     * @param cloudIOFile   文件描述
     * @param cloudDataType cloudDataType
     * @param cloudIOFileListener      回调函数
     */
    @WorkerThread
    public void transferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudIOFileListener cloudIOFileListener) {
        // Without a listener nothing can be reported, so the call just returns. Every later
        // failure, including null inputs, is reported through listener.onFinish rather than a
        // return value.
        if (cloudIOFileListener == null) {
            CloudLog.error(TAG, "transferFile cloudIOFileListener is null");
            return;
        }
        if (cloudDataType == null) {
            CloudLog.error(TAG, "transferFile cloudDataType is null");
            cloudIOFileListener.onFinish(cloudIOFile, null, CloudKitError.IO_INPUT_PARAM);
            return;
        }
        if (cloudIOFile == null) {
            CloudLog.error(TAG, "transferFile cloudIOFile is null");
            cloudIOFileListener.onFinish(null, cloudDataType, CloudKitError.IO_INPUT_PARAM);
            return;
        }
        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLog.error(TAG, "transferFile shutdown " + cloudKitError);
            cloudIOFileListener.onFinish(cloudIOFile, cloudDataType, cloudKitError);
            return;
        }
        // The order is input checks, then shutdown, then the user check and bind. A changed
        // account asks the service to clear user data as part of the bind.
        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(cloudDataType))) {
            cloudIOFileListener.onFinish(cloudIOFile, cloudDataType, CloudKitError.IO_BINDER_SERVICE_ERROR);
            return;
        }
        // Each transfer gets a fresh id, which cloudIOFileInterface uses to find the listener.
        String cloudRequestId = CloudRequestIdHelper.getRequestId();
        try {

            // The start is tracked before the remote call, so a call that throws is still recorded
            // as started.
            CloudIOTrack.serviceStartTransferFile(cloudRequestId, cloudIOFile, cloudDataType, cloudIOFileListener);
            CloudLog.info(TAG, "transferFile mCloudSyncService requestId:" + cloudRequestId + cloudDataType + " " + CloudIOLogger.getPrintLog(cloudIOFile));
            // The listener is registered before the remote call so that early progress and finish
            // events can find it. If the call throws, the entry is removed and onFinish reports the
            // error.
            mCloudIOFileListenerMap.put(cloudRequestId, cloudIOFileListener);
            mCloudSyncService.transferFile(cloudRequestId, cloudIOFile, cloudDataType, cloudIOFileInterface);
        } catch (Exception e) {
            CloudLog.error(TAG, new StringBuilder("transferFile exception ").append(e.getMessage()).toString());
            mCloudIOFileListenerMap.remove(cloudRequestId);
            cloudIOFileListener.onFinish(cloudIOFile, cloudDataType, CloudKitError.IO_CALL_SERVICE_ERROR);
        }
    }

    /**
     * 设置与服务端交互的数据跟踪ID trace id
     *
     * @param traceId trace id
     */
    public void setTraceId(String traceId) {
        // Stored in this process first and forwarded only if the service is connected; no bind is
        // made for it.
        CloudHeaderInterceptor.traceId = traceId;
        if (mCloudSyncService == null) {
            return;
        }
        try {
            mCloudSyncService.setTraceId(traceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置CTA请求能力值
     *
     * @param enable 请求能力
     */
    public void setEnableCtaRequest(boolean enable) {
        CloudLog.info(TAG, "set enable request: " + enable);
        // CTA state is updated locally first. Enabling also runs the upload check, and a connected
        // service is told the new value either way.
        CtaStateManager.setEnabled(enable);

        //开启时执行上传检查
        if (enable) {
            CloudInitManager.initCheckUpload();
        }

        //服务已连接时同步给服务进程
        if (mCloudSyncService != null) {
            try {
                mCloudSyncService.setEnableRequest(enable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置公/私有空间的io速度限制策略
     *
     * @param cloudPrivateSpeed 私有空间io总速度
     * @param cloudPublicSpeed  公有空间io总速度
     * @param normalFileSize    文件是否为小文件阈值
     * @return CloudKitError 错误码
     */
    @WorkerThread
    public CloudKitError setIOSpeedLimiter(double cloudPrivateSpeed, double cloudPublicSpeed, double normalFileSize) {
        // The speed values are forwarded without validation, after the shutdown check and bind.
        CloudKitError cloudKitError = checkShutDown();
        if (!cloudKitError.isSuccess()) {
            CloudLog.error(TAG, "setIOSpeedLimiter shutdown " + cloudKitError + cloudKitError);
            return cloudKitError;
        }
        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE))) {
            CloudLog.info(TAG, "setIOSpeedLimiter bindCloudSyncServiceIfNeed fail");
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            mCloudSyncService.setIOSpeedLimiter(cloudPrivateSpeed, cloudPublicSpeed, normalFileSize);
        } catch (Exception e) {
            CloudLog.error(TAG, new StringBuilder("setIOSpeedLimiter exception ").append(e.getMessage()).toString());
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    public boolean isSupportSyncSwitchOpenDeviceList(Context context) {
        return CloudSyncSwitchOpenDeviceManager.getInstance().isSupportSyncSwitchOpenDeviceList(context);
    }

    public CloudKitError gotoCloudDeviceListActivity(Context context) {
        return CloudSyncSwitchOpenDeviceManager.getInstance().gotoCloudDeviceListActivity(context);
    }

    /**
     * Delegates to CloudSpaceController with no binding, shutdown check or user check.
     */
    public CloudFilesInCloudResult isFilesExist(String module, CloudDataType cloudDataType,
                                                CloudFileExistRequest cloudFileExistRequest) {
        return CloudSpaceController.isFilesExist(module, cloudDataType, cloudFileExistRequest);
    }

    /**
     * Delegates to CloudSpaceController; the sha list is passed as given.
     */
    public boolean releaseSpace(String module, CloudDataType cloudDataType, List<String> sha) {
        return CloudSpaceController.releaseSpace(module, cloudDataType, sha);
    }

    /**
     * Reports only whether a proxy is held right now. It never binds, so it is false before the
     * first call that triggers a bind.
     */
    public boolean isServiceAvailable() {
        return mCloudSyncService != null;
    }

    public void judgePriraVelState(@Nullable ResultCallback<FunctionScopeRsp> resultCallback) {
        // With a callback, an uninitialised SDK is reported as ERROR_NOT_INIT_COMPLETE. Otherwise
        // CTA requests are enabled and the request runs on the network thread pool, which also
        // delivers the result.
        if (CloudAppContext.config == null && resultCallback != null) {
            resultCallback.onError(CloudKitError.ERROR_NOT_INIT_COMPLETE);
            return;
        }
        CtaStateManager.setEnabled(true);
        CloudThreadPoolUtil.runOnNet(() -> requestFunctionScope(resultCallback));
    }

    private static void requestFunctionScope(@Nullable ResultCallback<FunctionScopeRsp> resultCallback) {
        // Success requires code 200 and non-null data, and the data is cached across processes
        // before the callback sees it. Any other response becomes ERROR_CALL_SERVICE formatted
        // with the code and message; for example, code 500 is passed as the string "500".
        CloudBaseResponse<FunctionScopeRsp> response =
            CloudHttpProxy.execute(((CloudCommonService) CloudApiManager.createCommonService()).getFunctionScope());
        if (response.code == 200 && response.data != null) {
            CloudAcrossProcSpMgr.setFunctionScopeRsp(response.data);
            if (resultCallback != null) {
                resultCallback.onSuccess(response.data);
            }
            return;
        }
        CloudLog.error(TAG, "judgePriraVelState error code:" + response.code + ", msg:" + response.errmsg);
        if (resultCallback != null) {
            CloudKitError error = CloudKitError.createByFormat(CloudKitError.ERROR_CALL_SERVICE, String.valueOf(response.code), response.errmsg);
            CloudKitError.setServerRspInfo(error, response);
            resultCallback.onError(error);
        }
    }

    public void getCloudSpaceInfo(@Nullable ResultCallback<CloudSpaceInfo> callback) {
        // Same init guard and CTA enabling as judgePriraVelState; the query itself is delegated to
        // CloudInfoQueryUtil.
        if (CloudAppContext.config == null && callback != null) {
            callback.onError(CloudKitError.ERROR_NOT_INIT_COMPLETE);
            return;
        }
        CtaStateManager.setEnabled(true);
        CloudInfoQueryUtil.requestCloudSpaceInfo(callback);
    }

    public void getSyncSwitchOpenDeviceList(CloudSyncSwitchOpenDeviceManager.ICloudSyncSwitchOpenDeviceListCallback callback) {
        if (CloudAppContext.config == null && callback != null) {
            callback.onError(CloudKitError.ERROR_NOT_INIT_COMPLETE);
            return;
        }
        CtaStateManager.setEnabled(true);
        CloudSyncSwitchOpenDeviceManager.getInstance().getSyncSwitchOpenDeviceList(callback);
    }

    public void reportOfflineOperation(String module, CloudDataType cloudDataType, ReportOperation rptType, @NonNull ResultCallback<Boolean> callback) {
        // Unlike the other guarded queries, a null callback ends the call here, before the init
        // check.
        if (callback == null) {
            CloudLog.info(TAG, "reportOfflineOperation callback is null");
            return;
        }
        if (CloudAppContext.config == null) {
            callback.onError(CloudKitError.ERROR_NOT_INIT_COMPLETE);
            CloudLog.error(TAG, "reportOfflineOperation has no init");
            return;
        }
        CtaStateManager.setEnabled(true);
        CloudReportOfflineUtil.reportOfflineOperation(module, cloudDataType, rptType.getOperator(), callback);
    }

    /**
     * Only builds the Retrofit call; the caller executes it and passes the response to
     * parseDownloadResponse. The share header is added only when the file carries share info.
     */
    public Call<ResponseBody> getThumbDownloadCall(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        Map<String, String> headerMap = new HashMap<>();
        if (!TextUtils.isEmpty(cloudIOFile.getShareInfo())) {
            headerMap.put("CLOUD-KIT-OOS-SHARE", cloudIOFile.getShareInfo());
        }
        CloudHostService cloudHostService = (CloudHostService) CloudApiManager.createHostService(cloudIOFile);
        return cloudHostService.downloadThumbFile(cloudIOFile.getModule(), cloudDataType.getType(),
            cloudIOFile.getCloudId(), headerMap, cloudIOFile.getCloudThumbInfo());
    }

    /**
     * A non-200 status becomes DOWNLOAD_SMALL_FILE_RSP_FAIL with the status as the sub server
     * code; for example, 404 gives the code string "404" and sub code 404. On 200, parseFileMd5
     * decides: success with a body returns the MD5 and the unread body stream, and anything else
     * returns only the error.
     */
    public DownloadThumbResult parseDownloadResponse(Response<ResponseBody> response, CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        if (response.raw().code() != 200) {
            CloudKitError cloudKitError = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_FAIL,
                String.valueOf(response.raw().code()), "HttpStatus Error " + response.raw().message());
            cloudKitError.setSubServerErrorCode(response.raw().code());
            return new DownloadThumbResult(cloudKitError);
        }
        CloudParseFileMd5Result cloudParseFileMd5Result = CloudSmallFileDownloadTask.parseFileMd5(response, cloudIOFile, cloudDataType);
        CloudKitError error = cloudParseFileMd5Result.getCloudKitError();
        if (error.isSuccess() && response.body() != null) {
            return new DownloadThumbResult(error, cloudParseFileMd5Result.getFileMd5(),
                response.body().byteStream());
        }
        return new DownloadThumbResult(error);
    }

    /**
     * 查询传输的文件列表集合
     **/
    @WorkerThread
    public void queryTransferFilesLimited(String module, CloudDataType cloudDataType, ICloudQueryIOCallback cloudQueryIOCallBack) {
        // Uses the same registry pattern as applySpace: the callback is stored under a fresh id
        // before the remote call and removed if the call throws. Failures return an empty list,
        // never null.
        if (cloudQueryIOCallBack == null) {
            CloudLog.error(TAG, "queryTransferFilesLimited cloudQueryIOCallBack is null");
            return;
        }
        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(cloudDataType))) {
            cloudQueryIOCallBack.onResult(CloudKitError.IO_BINDER_SERVICE_ERROR, new ArrayList<>());
            return;
        }

        String cloudRequestId = CloudRequestIdHelper.getRequestId();
        try {
            CloudLog.info(TAG, String.format("queryTransferFilesLimited mCloudSyncService " +
                "requestId:%s, cloudDataType:%s, ", cloudRequestId, cloudDataType));
            mCloudQueryIOCallbackMap.put(cloudRequestId, cloudQueryIOCallBack);
            mCloudSyncService.queryTransferFilesLimited(cloudRequestId, module, cloudDataType, mCloudQueryIOInterface);
        } catch (Exception e) {
            CloudLog.error(TAG, new StringBuilder("applySpace exception ").append(e.getMessage()).toString());
            mCloudQueryIOCallbackMap.remove(cloudRequestId);
            cloudQueryIOCallBack.onResult(CloudKitError.IO_QUERY_IPC_ERROR, new ArrayList<>());
        }
    }
}
