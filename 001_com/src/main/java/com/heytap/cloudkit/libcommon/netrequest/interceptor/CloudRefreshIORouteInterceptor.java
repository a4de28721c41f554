/*
 * Retries a request once on a refreshed storage route when the server answers with business code
 * 9511. The interceptor first sends the request. It acts only when the response is HTTP 200 and
 * its pre-parsed body carries code 9511. In that case it reads the user account and module from
 * the URL path, refreshes the route table and slice rule through CloudRouteManager, and resends
 * the request with the magic and payload headers that the manager then supplies. If the route
 * refresh fails, the response is built from the refresh result; every other outcome returns the
 * first response unchanged.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudIORouteData;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.io.IOException;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import payload.OosPayload;
import route.CloudRouteManager;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtil;

public final class CloudRefreshIORouteInterceptor extends CloudResponseInterceptor {

    private static final String TAG = "Interceptor.RefreshIoRoute";

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // chain 为拦截器调用时候传入
        boolean skipRefresh = CloudInterceptorUtil.shouldExcludeInterceptor(this, chain);
        Interceptor.Chain realChain = chain;
        // When the utility excludes this interceptor for the chain, the request passes straight
        // through with no parsing or retry.
        if (skipRefresh) {
            return realChain.proceed(realChain.request());
        }
        Request request = realChain.request();

        Response response = realChain.proceed(request);
        // Responses other than HTTP 200 are returned at once; only a successful HTTP exchange is
        // checked for the business code below.
        if (200 != response.code()) {
            return response;
        }
        // The anonymous TypeToken subclass captures the full generic type
        // CloudBaseResponse<Object> so it can be passed to preParseResponse without losing its
        // type argument.
        TypeToken<CloudBaseResponse<Object>> typeToken = new TypeToken<CloudBaseResponse<Object>>(){};
        CloudBaseResponse<Object> responseBody = preParseResponse(response, typeToken.getType());
        if (null == responseBody) {
            CloudLog.error(TAG, "preParseResponse cloudBaseResponse is null");
            return response;
        }

        // Only business code 9511 triggers a route refresh; any other code, including success,
        // returns the original response.
        if (9511 != responseBody.code) {
            return response;
        }
        List<String> pathSegments = request.url().pathSegments();
        // At least four path segments are needed because index 1 is read as the user account and
        // index 3 as the module; for example /s0/acc/s2/mod gives account acc and module mod.
        boolean notRightUrl = pathSegments.size() < 4;
        if (notRightUrl) {
            CloudLog.error(TAG, "fail get module , not right url pathSegments:" + pathSegments);
            return response;
        }

        String userAccount = pathSegments.get(1);

        String module = pathSegments.get(3);
        // A module name that CloudDataType does not recognise yields null, and the original
        // response is returned without any refresh.
        CloudDataType cloudDataType = CloudDataType.get(module);
        if (null == cloudDataType) {
            return response;
        }
        // 请求路由表和切片规则
        CloudBaseResponse<CloudIORouteData> cloudIORouteData = CloudRouteManager.refreshUserRouterAndSliceRule(cloudDataType, userAccount);
        CloudLog.debug(TAG, "refreshUserRouterAndSliceRule result:" + cloudIORouteData);

        // The refresh counts as successful only when both the returned data and its userRoute are
        // present.
        boolean requestRouterSuccess = cloudIORouteData.data != null && cloudIORouteData.data.userRoute != null;
        if (requestRouterSuccess) {
            // The payload and magic are read only after the refresh call has returned.
            OosPayload oosPayload = CloudRouteManager.getOosPayload(cloudDataType, userAccount);
            // Headers.Builder.set replaces any header of the same name, so a request that already
            // carried these headers is resent with the new values rather than duplicates.
            Headers.Builder headersBuilder = request.headers().newBuilder();
            headersBuilder.set("CLOUD-KIT-MAGIC", CloudRouteManager.getMagic(cloudDataType));
            headersBuilder.set("CLOUD-KIT-OOS-PAYLOAD", (String) oosPayload.payload);
            headersBuilder.set("CLOUD-KIT-OOS-DEK", (String) oosPayload.dek);
            Headers headers = headersBuilder.build();
            Request.Builder requestBuilder = request.newBuilder();
            requestBuilder.headers(headers);
            Request retryRequest = requestBuilder.build();
            response.close(); // 因为这个response 已经没有用了,必须close
            // The retry goes through the same chain, so it passes only the interceptors after this
            // one; a second 9511 on the retry is returned as is.
            final Response responseRetry = realChain.proceed(retryRequest);
            return responseRetry;
        } else {
            // A failed refresh does not retry; the caller gets a response built from the request
            // and the refresh result.
            CloudLog.error(TAG, String.format("refreshUserRouterAndSliceRule  error code:%s, msg:%s", cloudIORouteData.code, cloudIORouteData.errmsg));
            // 请求路由失败
            return buildResponse(request, cloudIORouteData);
        }
    }
}
