/*
 * Broadcasts a data-changed notice for a package to the cloud service app, limited to that app's
 * package and to receivers holding the sync permission. The shared instance carries one timestamp
 * that gates sending and is read or replaced through the two setTimestampSendDataChangeMsg
 * methods.
 */
package com.heytap.cloud.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.heytap.cloud.sdk.base.CloudBaseUtils;
import com.heytap.cloud.sdk.base.CloudLogUtils;

public class SyncManager {
    private final String TAG = "SyncManager";
    private final String ACTION_DATA_CHANGE = "com.heytap.cloud.action.DATA_CHANGED";
    private final String PERMISSION_DATA_CHANGE = "heytap.permission.cloud.ACCESS_SYNC_SERVICE";
    private final long mLastSendDataChangeMsgTime = 0;
    private static SyncManager sInstance = null;
    final String EXTRA_APP = "DATA";
    final String EXTRA_RECOVER_FLAG = "NEED_RECOVERY";

    /**
     * 记录上一次发送数据变化的时间戳，防止频繁发送
     */
    private long mTimestampSendDataChangeMsg = 3000;

    public static SyncManager getInstance(){
        synchronized(SyncManager.class) {
            if (sInstance == null) {
                synchronized(SyncManager.class) {
                    sInstance = new SyncManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 发送指定应用数据变化通知到云服务
     */
    public void sendSyncDataChangeMsg(Context context, String packageName , boolean needRecovery) {
        // This check runs before the null-context check; a null context makes isCloudServiceLegal
        // catch the resulting exception and return false, so the method logs and returns here.
        if (!SyncSdkDeviceUtil.isCloudServiceLegal(context)) {
            CloudLogUtils.e(TAG, "CloudService Not Legal");
            return;
        }
        if ((context == null) || TextUtils.isEmpty(packageName)) {
            CloudLogUtils.e(TAG,"(context == null) || TextUtils.isEmpty(moduleName) is true.");
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The send is skipped only when the current time is earlier than the stored value; any
        // real clock passes the starting 3000 ms, and after a send the stored value equals that
        // send's time.
        if (currentTimeMillis < mTimestampSendDataChangeMsg) { //防止频繁发送
            CloudLogUtils.i(TAG, "sendSyncDataChangeMsg sent to many.");
            return;
        }
        String targetName = CloudBaseUtils.getCloudPackageName(context);
        if (TextUtils.isEmpty(targetName)) {
            CloudLogUtils.e(TAG, "sendSyncDataChangeMsg. TextUtils.isEmpty(targetName) is true.");
            return;
        }
        // The timestamp is updated before the broadcast, so it advances even if sendBroadcast
        // throws.
        mTimestampSendDataChangeMsg = currentTimeMillis;
        Intent intent = new Intent(ACTION_DATA_CHANGE);
        intent.setPackage(targetName);
        intent.putExtra(EXTRA_APP, packageName);
        // The receiver gets the package name under "DATA" and the recovery flag under
        // "NEED_RECOVERY".
        intent.putExtra(EXTRA_RECOVER_FLAG, needRecovery);
        try {
            context.sendBroadcast(intent, PERMISSION_DATA_CHANGE);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "sendSyncDataChangeMsg failed. error = " + e.toString());
        }

    }

    /**
     * Despite its name, returns the stored timestamp without changing it.
     */
    public long setTimestampSendDataChangeMsg() {
        return mTimestampSendDataChangeMsg;
    }

    /**
     * Replaces the timestamp that gates sending; a value in the future blocks sends until the
     * clock reaches it.
     */
    public void setTimestampSendDataChangeMsg(long timestampSendDataChangeMsg) {
        mTimestampSendDataChangeMsg = timestampSendDataChangeMsg;
    }
}
