/*
 * Fetches operation data for a module from the cloud host service and reports the outcome through
 * a callback. A caller takes the lazily created singleton and calls getOperationData, which hands
 * the blocking request to the network thread pool. runGetOperationData then runs the HTTP call and
 * sends a 200 response code to onSuccess and any other code to onError. The callback therefore
 * fires on a network pool thread, not on the caller's thread.
 */
package com.heytap.cloudkit.libsync.ext;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.CloudApiManager;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;

/**
 * CloudOperationManager 获取运营数据管理类
 *
 */
public class CloudOperationManager {

    public static final String TAG = "CloudOperationManager";

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile CloudOperationManager sINSTANCE = null;

    public interface ICloudOperationsCallback {
        void onSuccess(String operationData);

        void onError(String module, CloudKitError error);
    }

    public static CloudOperationManager getInstance() {
        if (sINSTANCE == null) {
            synchronized (CloudOperationManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (sINSTANCE == null) {
                    sINSTANCE = new CloudOperationManager();
                }
            }
        }
        return sINSTANCE;
    }

    private CloudOperationManager() {
    }

    public void getOperationData(String module, String productId, String version, @NonNull ICloudOperationsCallback callback) {
        // A null callback makes the call a no-op: no request is sent, since there would be nowhere
        // to deliver the result.
        if (callback == null) {
            return;
        }

        Runnable task = () -> runGetOperationData(module, productId, version, callback);
        CloudThreadPoolUtil.runOnNet(task);
    }


    public static void runGetOperationData(String module, String productId, String version, ICloudOperationsCallback callback) {
        CloudLog.info(TAG, "getOperationData module:" + module + " requestPath:" + productId + " requestData:" + version);

        CloudHostService service = CloudApiManager.createService(CloudHostService.class);

        // execute blocks until the response arrives, which is why getOperationData posts this
        // method to the network pool instead of calling it directly.
        CloudBaseResponse cloudBaseResponse = CloudHttpProxy.execute(service.getOperationData(module, productId, version));
        if (cloudBaseResponse.code == 200) {
            // The payload is cast to String and handed over as-is; parsing is left to the
            // callback.
            callback.onSuccess((String) cloudBaseResponse.data);
        } else {
            CloudKitError error;
            // The message fills the GET_OPERATION_ERROR template with the response code and the
            // server errmsg, and setServerRspInfo attaches the rest of the response. The module is
            // passed back so that one shared callback can tell which request failed.
            error = CloudKitError.createByFormat(CloudKitError.GET_OPERATION_ERROR, String.valueOf(cloudBaseResponse.code), cloudBaseResponse.errmsg);
            CloudKitError.setServerRspInfo(error, cloudBaseResponse);
            CloudLog.error(TAG, "getOperationData error" + error);
            callback.onError(module, error);
        }
    }
}
