/*
 * Sends four kinds of broadcasts to the package returned by CloudBaseUtils.getCloudPackageName:
 * face-cluster trigger, cluster result, dictionary update and scene OCR update. Each broadcast
 * carries the caller's package as "from_app". Every send method runs the same steps in order:
 * legality check, null-context check, time gate, target lookup, timestamp store, then send. Each
 * method keeps its own timestamp field. Apart from getInstance, the fields are read and written
 * without synchronization.
 */
package com.heytap.cloud.sdk.ocr;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.heytap.cloud.sdk.base.CloudBaseUtils;
import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.heytap.cloud.sdk.utils.SyncSdkDeviceUtil;

public class CloudAiSyncManager {
    private final String TAG = "CloudAiSyncManager";

    private static CloudAiSyncManager sInstance = null;

    /**
     * 最后一次发送数据变更消息的时间戳
     */
    private final long mLastSendDataChangeMsgTime = 0;

    /**
     * sendClusterTriggerMsg 可以发送数据变更消息的时间戳
     */
    private long mTimestampSendClusterTriggerMsg = 1000 * 10;

    /**
     * getClusterResult 可以发送数据变更消息的时间戳
     */
    private long mTimestampSendGetClusterResultMsg = 1000 * 10;

    /**
     * getDictionary 可以发送数据变更消息的时间戳
     */
    private long mTimestampSendUpdateDictionaryMsg = 1000 * 10;

    /**
     * getOcr 可以发送数据变更消息的时间戳
     */
    private long mTimestampSendUpdateOcrMsg = 1000 * 10;

    /**
     * The whole check runs under the class lock, so only one instance is ever created, on the
     * first call.
     */
    public static CloudAiSyncManager getInstance(){
        synchronized (CloudAiSyncManager.class) {
            if (sInstance == null) {
                synchronized (CloudAiSyncManager.class) {
                    sInstance = new CloudAiSyncManager();
                }
            }
            return sInstance;
        }
    }

    public boolean sendClusterTriggerMsg(Context context) {
        if(!SyncSdkDeviceUtil.isCloudServiceLegal(context)){
            return false;
        }

        // Every refusal or failure below returns false; true means only that sendBroadcast
        // returned without throwing.
        boolean result = false;
        if (context == null) {
            CloudLogUtils.e(TAG, "(context == null) is true.");
            return result;
        }

        long currentTime = System.currentTimeMillis();
        if (currentTime < mTimestampSendClusterTriggerMsg) {
            CloudLogUtils.i(TAG, "sendSyncDataChangeMsg sent to many.");
            return false;
        }

        String targetName = CloudBaseUtils.getCloudPackageName(context);
        if (TextUtils.isEmpty(targetName)) {
            CloudLogUtils.e(TAG, "sendSyncDataChangeMsg. TextUtils.isEmpty(targetName) is true.");
            return false;
        }

        // The timestamp is stored before the broadcast, so a send that then throws still counts as
        // the last send.
        mTimestampSendClusterTriggerMsg = currentTime;

        final String action = "heytap.intent.action.gallery3d.FACE_CLUSTER_REQUEST_TRIGGER";
        Intent intent = new Intent(action);


        // setPackage limits delivery to receivers inside the target package.
        intent.setPackage(targetName);
        intent.putExtra("from_app", context.getPackageName());
        // Any exception from sendBroadcast is logged and leaves result false.
        try {
            context.sendBroadcast(intent);
            result = true;
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "sendSyncDataChangeMsg failed. error = " + e.toString());
        }

        return result;
    }

    /**
     * Same steps as sendClusterTriggerMsg, with the cluster-result action and its own timestamp
     * field.
     */
    public boolean sendGetClusterResultMsg(Context context) {
        if(!SyncSdkDeviceUtil.isCloudServiceLegal(context)){
            return false;
        }
        boolean result = false;
        if (context == null) {
            CloudLogUtils.e(TAG, "(context == null) is true.");
            return result;
        }

        long currentTime = System.currentTimeMillis();
        if (currentTime < mTimestampSendGetClusterResultMsg) {
            CloudLogUtils.i(TAG, "sendGetClusterResultMsg sent to many.");
            return false;
        }

        String targetName = CloudBaseUtils.getCloudPackageName(context);
        if (TextUtils.isEmpty(targetName)) {
            CloudLogUtils.e(TAG, "sendGetClusterResultMsg. TextUtils.isEmpty(targetName) is true.");
            return false;
        }

        mTimestampSendGetClusterResultMsg = currentTime;

        final String action = "heytap.intent.action.gallery3d.FACE_CLUSTER_RESULT_TRIGGER";

        Intent intent = new Intent(action);
        intent.setPackage(targetName);
        intent.putExtra("from_app", context.getPackageName());
        try {
            context.sendBroadcast(intent);
            result = true;
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "sendGetClusterResultMsg failed. error = " + e.toString());
        }

        return result;
    }

    /**
     * Same steps as the cluster methods, with the dictionary-update action and its own timestamp
     * field.
     */
    public boolean sendGetDictionaryMsg(Context context) {
        if(!SyncSdkDeviceUtil.isCloudServiceLegal(context)){
            return false;
        }
        boolean result = false;
        if (context == null) {
            CloudLogUtils.e(TAG, "(context == null) is true.");
            return result;
        }

        long currentTime = System.currentTimeMillis();
        if (currentTime < mTimestampSendUpdateDictionaryMsg) {
            CloudLogUtils.i(TAG, "sendGetDictionaryMsg sent to many.");
            return false;
        }

        String targetName = CloudBaseUtils.getCloudPackageName(context);
        if (TextUtils.isEmpty(targetName)) {
            CloudLogUtils.e(TAG, "sendGetDictionaryMsg. TextUtils.isEmpty(targetName) is true.");
            return false;
        }

        mTimestampSendUpdateDictionaryMsg = currentTime;

        final String action = "com.heytap.cloud.action.UPDATE_DICTIONARY_DATA";

        Intent intent = new Intent(action);
        intent.setPackage(targetName);
        intent.putExtra("from_app", context.getPackageName());
        try {
            context.sendBroadcast(intent);
            result = true;
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "sendGetDictionaryMsg failed. error = " + e.toString());
        }

        return result;
    }

    /**
     * Same steps again, with the scene OCR action and its own timestamp field.
     */
    public boolean sendGetOcrMsg(Context context) {
        if(!SyncSdkDeviceUtil.isCloudServiceLegal(context)){
            return false;
        }
        boolean result = false;
        if (context == null) {
            CloudLogUtils.e(TAG, "(context == null) is true.");
            return result;
        }

        long currentTime = System.currentTimeMillis();
        if (currentTime < mTimestampSendUpdateOcrMsg) {
            CloudLogUtils.i(TAG, "sendGetDictionaryMsg sent to many.");
            return false;
        }

        String targetName = CloudBaseUtils.getCloudPackageName(context);
        if (TextUtils.isEmpty(targetName)) {
            CloudLogUtils.e(TAG, "sendGetDictionaryMsg. TextUtils.isEmpty(targetName) is true.");
            return false;
        }

        mTimestampSendUpdateOcrMsg = currentTime;

        final String action = "com.heytap.cloud.action.UPDATE_SCENE_OCR_DATA";

        Intent intent = new Intent(action);
        intent.setPackage(targetName);
        intent.putExtra("from_app", context.getPackageName());
        try {
            context.sendBroadcast(intent);
            result = true;
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "sendGetDictionaryMsg failed. error = " + e.toString());
        }

        return result;
    }
}
