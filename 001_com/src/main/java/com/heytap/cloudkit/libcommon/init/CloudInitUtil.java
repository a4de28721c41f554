/*
 * Fetches the server config and an init token for the cloud kit, sharing the results through
 * static fields and cross-process storage. requestConfigAndInit is the entry point: it calls
 * requestConfig only when CloudAppContext.serverConfig is null, then calls
 * requestInitInInterceptor, which reuses CloudHeaderInterceptor.schrToken unless a refresh is
 * forced. requestConfig caches the config in memory and stores its JSON and the daily log-report
 * cap across processes; CheckUploadTask reads that cap. In the service process it also saves the
 * shutdown-sync flag. Every path returns a response object instead of throwing, so callers must
 * check its code.
 */
package com.heytap.cloudkit.libcommon.init;

import android.text.TextUtils;
import android.util.Log;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudInitRequest;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudHeaderInterceptor;
import com.heytap.cloudkit.libcommon.provider.CloudAcrossProcSpMgr;
import com.heytap.cloudkit.libcommon.sp.CloudSpManager;
import com.heytap.cloudkit.libcommon.utils.CloudGsonUtil;
import com.heytap.cloudkit.libcommon.utils.ProcessUtil;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public final class CloudInitUtil {
    /**
     * Returns the raw response in every case, so a null return means the HTTP proxy produced none.
     * Side effects happen only for code 200 with non-null data.
     */
    public static CloudBaseResponse<CloudServerConfig> requestConfig(String logTag, CloudCommonService service,
            String serviceProcessName) {
        CloudLog.info(logTag, "requestConfig");
        CloudBaseResponse response = CloudHttpProxy.execute(service.requestConfig());
        if (response != null && 200 == response.code) {
            Object data = response.data;
            if (data != null) {
                CloudServerConfig config = (CloudServerConfig) data;
                CloudAppContext.serverConfig = config;
                CloudLog.debug(logTag, "setCloudServerConfig:" + config);
                // The config is written as JSON through the cross-process store, so it is kept
                // outside this process's memory as well as in CloudAppContext.
                CloudAcrossProcSpMgr.putString("cloudkit_key_server_config", CloudGsonUtil.toJson2(config));
                int maxLogCheckReportInOneDay = config.maxLogCheckReportInOneDay;
                Log.i("CloudKitLogUtil",
                        "setMaxReportCountInOneDayFromServer maxReportCountInOneDay:" + maxLogCheckReportInOneDay);
                CloudDataType type = CloudDataType.PUBLIC;
                // CheckUploadTask reads this cap back from
                // cloudkit_key_log_max_check_report_count. If the stored value is negative, it
                // falls back to 3 reports a day.
                CloudAcrossProcSpMgr.setInt(maxLogCheckReportInOneDay, type,
                        "cloudkit_key_log_max_check_report_count");
                boolean shutdownSyncService = config.shutdownSyncService;
                // Only the sync service process persists the shutdown flag.
                if (ProcessUtil.isServiceProcess(serviceProcessName)) {
                    // If storing the flag fails, the error is logged and the successful response
                    // is still returned.
                    try {
                        CloudSpManager.putBoolean("cloudkit_key_shutdown_sync", shutdownSyncService, type);
                    } catch (Exception e) {
                        CloudLog.error("CloudInitUtil",
                                new StringBuilder("saveDataNeedCrossProcess exception ").append(e.getMessage()).toString());
                    }
                    CloudLog.info("CloudInitUtil", "remote process save shutdown config:" + shutdownSyncService);
                }
                return response;
            }
            // A 200 reply with null data reaches here and is returned unchanged.
            // requestConfigAndInit still treats it as ready, because it checks only the code, so
            // serverConfig stays null and the next call fetches the config again.
            CloudLog.info(logTag, "requestConfig body error: " + response);
        } else {
            CloudLog.info(logTag, "requestConfig status error: " + (response == null ? "null" : "" + response.code));
        }
        return response;
    }

    /**
     * Returns a 200 response carrying the token, either built locally from the cached token or
     * received from the network. Only a 200 reply with a non-empty body replaces the cached token,
     * so a failed refresh keeps the old one.
     */
    public static CloudBaseResponse<String> requestInitInInterceptor(String logTag, CloudCommonService service,
            boolean isForceRefresh) {
        CloudLog.info(logTag, "requestInit in Interceptor");
        CloudInitRequest request = new CloudInitRequest();
        String pushRegId = CloudAppContext.pushRegId;
        // A null or empty push registration id is sent as an empty string.
        request.pushRegId = TextUtils.isEmpty(pushRegId) ? "" : pushRegId;
        // Reuse the cached token unless a refresh is forced.
        if (!TextUtils.isEmpty(CloudHeaderInterceptor.schrToken) && !isForceRefresh) {
            CloudBaseResponse response = new CloudBaseResponse<>();
            response.code = 200;
            response.data = CloudHeaderInterceptor.schrToken;
            response.errmsg = "create local rsp init success 200";
            CloudLog.info(logTag, "create local rsp body: " + response + "code:" + response.code);
            return response;
        }
        CloudBaseResponse response = CloudHttpProxy.execute(service.requestInit(request));
        if (response != null && 200 == response.code) {
            if (!TextUtils.isEmpty((CharSequence) response.data)) {
                CloudHeaderInterceptor.schrToken = (String) response.data;
            } else {
                CloudLog.info(logTag, "requestInitInInterceptor body error: " + response);
            }
        } else {
            CloudLog.info(logTag,
                    "requestInitInInterceptor status error: " + (response == null ? "null" : "" + response.code));
        }
        return response;
    }

    /**
     * Example: with serverConfig null and a config reply of code 500, configReady is false and the
     * caller gets a new response with code 500 and that reply's errmsg. If the config reply is
     * null, the new response keeps its default fields. If serverConfig is already set, no config
     * request is made.
     */
    public static CloudBaseResponse<String> requestConfigAndInit(String logTag, CloudCommonService service,
            String serviceProcessName, boolean isForceRefresh) {
        boolean configReady;
        CloudBaseResponse cloudBaseResponse;
        if (CloudAppContext.serverConfig == null) {
            CloudLog.info(logTag, "local server config is null go to requestconfig");
            CloudBaseResponse response = requestConfig(logTag, service, serviceProcessName);
            configReady = response != null && response.code == 200;
            cloudBaseResponse = response;
        } else {
            CloudLog.info(logTag, "server config in memory");
            configReady = true;
            cloudBaseResponse = null;
        }
        if (configReady) {
            return requestInitInInterceptor(logTag, service, isForceRefresh);
        }
        CloudLog.info(logTag, "request config fail return null: " + configReady);
        CloudBaseResponse<String> failResponse = new CloudBaseResponse<>();
        if (cloudBaseResponse != null) {
            failResponse.code = cloudBaseResponse.code;
            failResponse.errmsg = cloudBaseResponse.errmsg;
        }
        return failResponse;
    }
}
