/*
 * Lets each request through only if the cloud function scope of the account and device allows it.
 * The scope is read from cross-process shared storage. When it is absent, one thread at a time
 * fetches it from the server and stores it, and a failed or empty fetch is returned as this
 * request's response. Once a scope is available, a disabled cloud with the account disabled yields
 * local code 100007, with the device disabled yields 100008, and otherwise the request proceeds.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.CloudApiManager;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.provider.CloudAcrossProcSpMgr;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtil;
import com.heytap.cloudkit.libsync.service.FunctionScopeRsp;

import java.io.IOException;

import okhttp3.Interceptor.Chain;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 检查云服务区域状态，账号或设备不允许使用云服务时直接返回本地错误响应
 */
public final class RegionStateInterceptor extends CloudResponseInterceptor {
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        if (CloudInterceptorUtil.shouldExcludeInterceptor(this, chain)) {
            return chain.proceed(chain.request());
        }

        Request originalRequest = chain.request();
        CloudLog.info("CloudCheckRegionStateInterceptor",
                "originalRequest url:" + originalRequest.url());

        FunctionScopeRsp functionScopeRsp = CloudAcrossProcSpMgr.getFunctionScopeRsp();
        // Double-checked read: the second read inside the lock lets threads that waited while
        // another thread fetched reuse the stored result instead of fetching again.
        if (functionScopeRsp == null) {
            // The lock is this instance, so only requests passing through the same interceptor
            // object are serialized.
            synchronized (this) {
                functionScopeRsp = CloudAcrossProcSpMgr.getFunctionScopeRsp();
                if (functionScopeRsp == null) {
                    CloudBaseResponse<FunctionScopeRsp> response =
                            CloudHttpProxy.execute(((CloudCommonService) CloudApiManager.createCommonService()).getFunctionScope());
                    // A non-200 code or a 200 without data is returned to the caller and nothing
                    // is stored, so the next request fetches again.
                    if (response.code != 200) {
                        return buildResponse(originalRequest, response);
                    } else {
                        if (response.data == null) {
                            return buildResponse(originalRequest, response);
                        }
                        functionScopeRsp = response.data;
                        CloudLog.info("CloudCheckRegionStateInterceptor", "set functionScopeRsp :" + functionScopeRsp);
                        // Once stored, later requests read the scope from storage and skip the
                        // fetch.
                        CloudAcrossProcSpMgr.setFunctionScopeRsp(functionScopeRsp);
                    }
                }
            }
        }

        // The account state is checked before the device state, so when both are disabled the
        // response is 100007; a disabled cloud with neither flag set still proceeds.
        if (!functionScopeRsp.isCloudEnabled()) {
            if (functionScopeRsp.isCloudRegionStateAccountDisabled()) {
                CloudBaseResponse response = buildErrorResponse(100007, "account");
                CloudLog.warn("CloudCheckRegionStateInterceptor", response.errmsg);
                return buildResponse(originalRequest, response);
            } else if (functionScopeRsp.isCloudRegionStateDeviceDisabled()) {
                CloudBaseResponse response = buildErrorResponse(100008, "device");
                CloudLog.warn("CloudCheckRegionStateInterceptor", response.errmsg);
                return buildResponse(originalRequest, response);
            }
        }

        CloudLog.info("CloudCheckRegionStateInterceptor", "proceed, " + functionScopeRsp);
        return chain.proceed(originalRequest);
    }

    /**
     * Builds a local body with the given code and no data; errTag only fills the message, so
     * (100008, "device") gives "this device is not allow to use cloud server".
     */
    public static CloudBaseResponse buildErrorResponse(int code, String errTag) {
        CloudBaseResponse response = new CloudBaseResponse();
        response.code = code;
        response.data = null;
        response.errmsg = "this " + errTag + " is not allow to use cloud server";
        return response;
    }

}
