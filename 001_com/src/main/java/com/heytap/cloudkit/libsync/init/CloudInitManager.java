/*
 * Starts init and logout network requests and a one-time log upload check, each on a pool thread.
 * requestInitOnPush and requestLogout post their blocking do-counterparts to the network pool.
 * asyncInitCheckUpload posts initCheckUpload to the default pool. The shared isCheckUpload flag
 * guards initCheckUpload, so its work runs at most once per process, and only once the CTA mark is
 * set.
 */
package com.heytap.cloudkit.libsync.init;

import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.init.CloudInitUtil;
import com.heytap.cloudkit.libcommon.log.CheckUploadTask;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.CloudApiManager;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CtaCheckInterceptor;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.cloudswitch.report.CloudSwitchReportManager;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;

import retrofit2.Response;

/**
 * 传输库初始化管理
 *
 */
public class CloudInitManager {
    private static final String TAG = "CloudInitManager";
    /**
     * volatile lets the unlocked first check in initCheckUpload see a true written under the lock
     * by another thread.
     */
    private static volatile boolean isCheckUpload = false;

    public static void requestInitOnPush() {

        CloudThreadPoolUtil.runOnNet(CloudInitManager::doRequestInitOnPush);
    }

    public static void doRequestInitOnPush() {
        CloudCommonService service = CloudApiManager.createService(CloudCommonService.class);
        CloudLog.info(TAG, "requestInitOnPush");
        // The request name and the true flag pass to CloudInitUtil unchanged.
        CloudInitUtil.requestInitInInterceptor("requestInit", service, true);
    }

    public static void requestLogout() {
        CloudThreadPoolUtil.runOnNet(
                new LogoutTask()
        );
    }

    public static void doRequestLogout() {
        try {
            Response<CloudBaseResponse<String>> response = CloudApiManager.createService(CloudHostService.class).requestLogout().execute();
            // Success is judged by the raw HTTP status, not by the body's own code; a null
            // response or any other status is only logged.
            if (response != null && 200 == response.raw().code()) {
                CloudBaseResponse<?> cloudBaseResponse = response.body();
                CloudLog.info(TAG, "get requestLogout is:" + cloudBaseResponse);
            } else {
                CloudLog.info(TAG, "get requestLogout response null :" + response);
            }
        } catch (Exception e) {
            CloudLog.info(TAG, "requestLogout catch error is:" + e.getMessage());
        }
    }

    /**
     * asyncInitCheckUpload 异步执行
     */
    public static void asyncInitCheckUpload() {
        Runnable task = CloudInitManager::initCheckUpload;
        CloudThreadPoolUtil.runOnDefault(task);
    }

    /**
     * initCheckUpload
     */
    @WorkerThread
    public static void initCheckUpload() {

        // The fast path skips the class lock once the check has run.
        if (isCheckUpload) {
            return;
        }
        synchronized (CloudInitManager.class) {

            // Rechecked under the lock because another thread may have finished the check while
            // this one waited.
            if (isCheckUpload) {

                return;
            }
            // 仅在 CTA 标记为 true 时执行检查任务、上报未同步开关，并记为已检查
            if (CtaCheckInterceptor.ctaMark) {
                CloudThreadPoolUtil.runOnLogThread(
                        new CheckUploadTask(0)
                );
                CloudSwitchReportManager.getInstance().reportUnSyncSwitch();
                // Set last and inside the lock, so a call that finds ctaMark false leaves the flag
                // unset and a later call can still run the check.
                isCheckUpload = true;
            }
        }

    }

}
