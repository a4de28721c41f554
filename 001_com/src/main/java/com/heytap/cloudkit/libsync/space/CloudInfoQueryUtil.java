/*
 * Fetches cloud space information from the common network service in three forms. One is a
 * blocking call that returns the wrapped response. Another runs that call on the network pool and
 * maps the result to ResultCallback success or error. A third is a Binder variant that builds its
 * own Retrofit call and sends the data, or null, through ICloudSpaceInfoInterface.
 */
package com.heytap.cloudkit.libsync.space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.CloudApiManager;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.netrequest.ResultCallback;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.service.CloudSpaceInfo;
import com.heytap.cloudkit.libsync.service.ICloudSpaceInfoInterface;

import retrofit2.Response;

public class CloudInfoQueryUtil {
    private static final String TAG = "CloudQueryUtil";

    /**
     * Runs the blocking request on the current thread. A code of 200 with data calls onSuccess,
     * and 200 with null data gives GET_SPACE_INFO_IS_NULL. Any other code, such as 500, gives
     * GET_SPACE_INFO_ERROR formatted with "500" and the server's errmsg. A null callback means the
     * outcome is only logged.
     */
    private static void requestCloudSpaceInfoAsync(ResultCallback resultCallback) {
        String tag = TAG;
        CloudLog.debug(tag, "requestCloudSpaceInfo callback");
        CloudBaseResponse response = requestCloudSpaceInfo();
        int code = response.code;
        if (code == 200) {
            CloudSpaceInfo cloudSpaceInfo = (CloudSpaceInfo) response.data;
            if (cloudSpaceInfo == null) {
                CloudLog.error(tag, "requestCloudSpaceInfo cloudSpaceInfo is null");
                if (resultCallback != null) {
                    resultCallback.onError(CloudKitError.GET_SPACE_INFO_IS_NULL);
                    return;
                }
                return;
            }
            CloudLog.debug(tag, "requestCloudSpaceInfo result " + cloudSpaceInfo);
            if (resultCallback != null) {
                resultCallback.onSuccess(cloudSpaceInfo);
                return;
            }
            return;
        }
        CloudKitError error = CloudKitError.createByFormat(CloudKitError.GET_SPACE_INFO_ERROR, String.valueOf(code), response.errmsg);
        CloudKitError.setServerRspInfo(error, response);
        CloudLog.error(tag, "requestCloudSpaceInfo error" + error);
        if (resultCallback != null) {
            resultCallback.onError(error);
        }
    }

    /**
     * The Binder variant reports every failure as onResult(null). Exceptions are logged and also
     * reported as onResult(null).
     */
    public static void requestCloudSpaceInfo(ICloudSpaceInfoInterface callback) {
        // Runs on the network pool, so the caller returns at once and the callback fires on a pool
        // thread.
        CloudThreadPoolUtil.runOnNet(new Runnable() {
            public void run() {
                String tag = CloudInfoQueryUtil.TAG;
                CloudLog.debug(tag, "requestCloudSpaceInfo");
                try {
                    Response response = CloudApiManager.createService(CloudCommonService.class).getCloudSpaceInfo().execute();
                    // Two checks: the HTTP status from the raw response, then the body's own code
                    // and data. For example, HTTP 200 with body code 401 still ends in
                    // onResult(null).
                    if (response != null && 200 == response.raw().code()) {
                        CloudBaseResponse cloudBaseResponse = (CloudBaseResponse) response.body();
                        if (cloudBaseResponse == null || 200 != cloudBaseResponse.code || cloudBaseResponse.data == null) {
                            CloudLog.debug(tag, "requestCloudSpaceInfo body error: " + response.body());
                            callback.onResult(null);
                            return;
                        }
                        callback.onResult((CloudSpaceInfo) cloudBaseResponse.data);
                        return;
                    }
                    CloudLog.debug(tag, "requestCloudSpaceInfo status error: " + (response == null ? "null" : "" + response.raw().code()));
                    callback.onResult(null);
                } catch (Exception e) {
                    String errorTag = CloudInfoQueryUtil.TAG;
                    CloudLog.debug(errorTag, "requestCloudSpaceInfo error is: " + e.getMessage());
                    // onResult declares RemoteException, so this nested try keeps a second failure
                    // from escaping the pool task.
                    try {
                        callback.onResult(null);
                    } catch (Exception ex) {
                        CloudLog.debug(errorTag, "requestCloudSpaceInfo onResult error is: " + ex.getMessage());
                    }
                }
            }
        });
    }

    @NonNull
    public static CloudBaseResponse<CloudSpaceInfo> requestCloudSpaceInfo() {
        CloudLog.debug(TAG, "requestCloudSpaceInfo");
        return CloudHttpProxy.execute(CloudApiManager.createService(CloudCommonService.class).getCloudSpaceInfo());
    }

    public static void requestCloudSpaceInfo(@Nullable ResultCallback<CloudSpaceInfo> resultCallback) {
        // The callback may be null; requestCloudSpaceInfoAsync then only logs.
        CloudThreadPoolUtil.runOnNet(() -> requestCloudSpaceInfoAsync(resultCallback));
    }
}
