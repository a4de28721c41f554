/*
 * Binds on demand to the cloud tunnel service in the package reported by CloudBaseUtils, blocks
 * the calling thread until the connection callback arrives or the waits run out, then sends
 * gallery and storage-space queries through execute2, whose answers come back through the caller's
 * ICloudBaseCallBack. A single shared instance is used; the binding thread and the
 * ServiceConnection callbacks share mCloudAgent and mIsServiceConnected under mServiceConnectLock.
 * Each query binds first and then checks mCloudAgent, so no separate connect call is needed.
 * shutDown unbinds and clears the agent, and the next query binds again.
 */
package com.heytap.cloud.sdk.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class CloudTunnelHelper {
    /*
     * 要连接的服务
     */
    private static final String ACTION_REMOTE_CALL_SYNC_SERVICE = "com.heytap.cloud.CLOUD_BASE_TUNNEL_SERVICE";
    /*
     * 重试间隔
     */
    private static final int SERVICE_CONNECT_RETRY_DURATION = 3 * 1000;
    /*
     * 重试次数
     */
    private static final int SERVICE_CONNECT_RETRY_TIMES = 3;
    /*
     * 远程调用方的服务
     */
    private ICloudBaseTunnelAidl mCloudAgent;
    /*
     * 服务是否已连接
     */
    private volatile boolean mIsServiceConnected;
    /*
     * 服务连接锁
     */
    private final Object mServiceConnectLock = new Object();
    /*
     * 绑定服务监听
     */
    private CloudSyncConnectionHooker mConnectionHooker;
    /**
     * 单例模式
     */
    private static volatile CloudTunnelHelper sInstance;
    /**
     * 日志tag
     */
    private static final String TAG = "CloudTunnelHelper";

    /*
     * 阻塞绑定服务，等待连接完成
     */
    private synchronized void bindSyncServiceBlock(Context context) {
        // Synchronized on the instance, so concurrent queries bind one at a time. It returns
        // silently on a null context, a service that fails the legality check, or an existing
        // binding. On every failure path mCloudAgent stays as it was, which is why callers test it
        // for null afterwards.
        if (context == null) {
            return ;
        }
        if(!CloudBaseSdkDeviceUtil.isCloudServiceLegal(context)){
            return;
        }
        // Both must be set to skip. After shutDown or a disconnect, mCloudAgent is null while the
        // old hooker remains, so a new bind runs and replaces the hooker.
        if (mCloudAgent != null && mConnectionHooker != null) {
            return;
        }
        CloudLogUtils.d(TAG, "mAgentService is null, start bind.");
        String targetName = CloudBaseUtils.getCloudPackageName(context);
        if (TextUtils.isEmpty(targetName)) {
            CloudLogUtils.e(TAG, "bindSyncServiceBlock. TextUtils.isEmpty(targetName) is true.");
            return;
        }
        // Each bind attempt gets its own connection object, and that object is what shutDown later
        // passes to unbindService.
        CloudSyncConnectionHooker connectionHooker = new CloudSyncConnectionHooker();
        final Intent intent = new Intent(ACTION_REMOTE_CALL_SYNC_SERVICE);
        intent.setPackage(targetName);
        // A null result means no explicit target could be built, so nothing is bound and the
        // method returns.
        Intent eIntent = CloudBaseUtils.createExplicitFromImplicitPdIntent(context, intent);
        if (eIntent == null) {
            return;
        }
        boolean isBindSuccess;
        try {
            // An exception thrown by bindService is treated the same as a false return.
            isBindSuccess = context.bindService(eIntent, connectionHooker, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "bindService error: " + e.getMessage());
            isBindSuccess = false;
        }
        if (!isBindSuccess) {
            CloudLogUtils.e(TAG, "bindSyncServiceBlock failed !");
            return;
        }
        CloudLogUtils.i(TAG, "bindSyncServiceBlock success !");
        // The hooker is stored only after bindService succeeds, so shutDown never unbinds a
        // connection that was not bound.
        mConnectionHooker = connectionHooker;
        int cyclePeriod = 0;
        // The connected flag is volatile, so the loop sees the value set by onServiceConnected on
        // another thread and stops early once it is true.
        while (cyclePeriod < SERVICE_CONNECT_RETRY_TIMES && !mIsServiceConnected) {
            cyclePeriod++;
            synchronized (mServiceConnectLock) {
                try {
                    // Waits grow with the attempt number: 3000, 6000 and then 9000 ms, at most 18
                    // s in all. wait releases only mServiceConnectLock and not the instance
                    // monitor, so onServiceConnected can take the lock and call notifyAll. An
                    // early wake-up loops back to re-check the flag.
                    mServiceConnectLock.wait(cyclePeriod * SERVICE_CONNECT_RETRY_DURATION);
                    CloudLogUtils.i(TAG, "mServiceConnectLock.wait   retryTimes = " + cyclePeriod + "  mIsServiceConnected = "
                            + mIsServiceConnected);
                } catch (Exception e) {
                    CloudLogUtils.e(TAG, "bindService e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * 获取单例实例
     */
    public static CloudTunnelHelper getInstance() {
        // Double-checked locking. The field is volatile, so a thread that sees it non-null also
        // sees a fully constructed instance.
        if (sInstance == null) {
            synchronized (CloudTunnelHelper.class) {
                if (sInstance == null) {
                    sInstance = new CloudTunnelHelper();
                }
            }
        }
        return sInstance;
    }


    /**
     * Sends action 103 with the unuploaded picture and video counts. It returns nothing; the
     * result comes through cloudBaseCallBack, and bind or remote failures are only logged.
     */
    public void queryGalleryNotificationInfo(Context context, int countPicture, int countVideo, boolean hasIncrement, ICloudBaseCallBack cloudBaseCallBack) {
        CloudLogUtils.i(TAG, "queryGalleryNotificationInfo");
        bindSyncServiceBlock(context);
        if (mCloudAgent == null) {
            CloudLogUtils.e(TAG, "mCloudAgent == null");
            return;
        }

        // The map goes through Parcel.writeMap, so values must be parcelable types; the boxed
        // Integer and Boolean used here are.
        Map<String, Object> request = new HashMap<>();
        request.put("key_unupload_picture", countPicture);
        request.put("key_unupload_vedio", countVideo);
        request.put("key_has_increment", hasIncrement);
        try {
            CloudLogUtils.i(TAG, "queryGalleryNotificationInfo    execute2");
            // The boolean that execute2 returns is ignored here.
            mCloudAgent.execute2("", 103, request, cloudBaseCallBack);
        } catch (RemoteException e) {
            CloudLogUtils.e(TAG, "RemoteException == " + e.toString());
        }

    }


    /**
     * Sends action 101 with no request map. True only means the call reached the service without a
     * RemoteException; the actual answer arrives through the callback.
     */
    public boolean querySpaceNotEnough(Context context, ICloudBaseCallBack cloudBaseCallBack) {
        CloudLogUtils.i(TAG, "querySpaceNotEnough");

        bindSyncServiceBlock(context);
        if (mCloudAgent == null) {
            CloudLogUtils.e(TAG, "mCloudAgent == null");
            return false;
        }
        try {
            mCloudAgent.execute2("", 101, null, cloudBaseCallBack);
            return true;
        } catch (RemoteException e) {
            CloudLogUtils.e(TAG, "RemoteException == " + e.toString());
            return false;
        }
    }

    public void shutDown(Context context) {
        if (context == null) {
            return;
        }
        if(!CloudBaseSdkDeviceUtil.isCloudServiceLegal(context)){
            return;
        }

        try {
            // Holding the lock keeps onServiceConnected from setting a new agent between the
            // unbind and the clearing of the fields. A second shutDown unbinds a connection that
            // is no longer bound; Android throws IllegalArgumentException for that, and the catch
            // below logs it.
            synchronized (mServiceConnectLock) {
                if (mConnectionHooker != null) {
                    context.unbindService(mConnectionHooker);
                    mIsServiceConnected = false;
                    mCloudAgent = null;
                    CloudLogUtils.d(TAG, "onServiceConnected, mIsServiceConnected = false;");
                }
            }
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "bindService error: " + e.toString());
        }

    }


    /**
     * An inner (non-static) class, so its callbacks write the enclosing helper's fields directly.
     * The private constructor means only the helper creates it.
     */
    public final class CloudSyncConnectionHooker implements ServiceConnection {
        private CloudSyncConnectionHooker() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CloudLogUtils.d(TAG, "onServiceConnected, " + name);
            synchronized (mServiceConnectLock) {
                // asInterface returns the service's own Stub when it runs in the same process, and
                // a Proxy otherwise. notifyAll then wakes the thread waiting in
                // bindSyncServiceBlock.
                mCloudAgent = ICloudBaseTunnelAidl.Stub.asInterface(service);
                mIsServiceConnected = true;
                mServiceConnectLock.notifyAll();
                CloudLogUtils.d(TAG, "onServiceConnected, mIsServiceConnected = true;");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CloudLogUtils.d(TAG, "onServiceDisconnected" + name);
            synchronized (mServiceConnectLock) {
                // The binding itself is kept. Only the agent is cleared, so the next query sees
                // null and binds again.
                mIsServiceConnected = false;
                mCloudAgent = null;
                CloudLogUtils.d(TAG, "onServiceConnected, mIsServiceConnected = false;");
            }
        }
    }
}
