/*
 * Reports that a user's data of one cloud data type has gone offline by sending userId, the type
 * string and boxInfo through CloudHostService.offlineReport, then turning the response into a
 * callback. reportOffline and reportOfflineInternal run the request on the calling thread and wait
 * for its result. reportOfflineOperation hands the same call to CloudThreadPoolUtil.runOnNet and
 * returns at once.
 */
package com.heytap.cloudkit.libsync.offline;

import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.CloudApiManager;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.ResultCallback;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public class CloudReportOfflineUtil {
    public static final String TAG = "CloudOfflineReport";


    public static void reportOffline(String userId, CloudDataType cloudDataType, String boxInfo, ResultCallback resultCallback) {
        reportOfflineInternal(userId, cloudDataType, boxInfo, resultCallback);
    }

    /**
     * cloudDataType must not be null, because its type string is read before the request is built.
     * resultCallback may be null, and then a failure is only logged.
     */
    private static void reportOfflineInternal(String userId, CloudDataType cloudDataType, String boxInfo, ResultCallback resultCallback) {
        CloudLog.info(TAG, "CloudOfflineReport callback");
        CloudHostService apiService = CloudApiManager.createService(CloudHostService.class);
        CloudBaseResponse result = CloudHttpProxy.execute(apiService.offlineReport(userId, cloudDataType.getType(), boxInfo));
        // Only a response code of exactly 200 counts as success. Any other code, for example 500,
        // becomes a REPORT_OFFLINE_ERROR that carries that code as text, the server message and
        // the full response.
        if (result.code == 200) {
            if (resultCallback != null) {
                resultCallback.onSuccess(true);
            }
        } else {
            CloudKitError cloudKitError = CloudKitError.createByFormat(CloudKitError.REPORT_OFFLINE_ERROR, String.valueOf(result.code), result.errmsg);
            CloudKitError.setServerRspInfo(cloudKitError, result);
            CloudLog.error(TAG, "CloudOfflineReport error" + cloudKitError);
            if (resultCallback != null) {
                resultCallback.onError(cloudKitError);
            }
        }
    }

    public static void reportOfflineOperation(String userId, CloudDataType cloudDataType, String boxInfo, ResultCallback<Boolean> resultCallback) {
        CloudThreadPoolUtil.runOnNet(() -> reportOffline(userId, cloudDataType, boxInfo, resultCallback));
    }
}
