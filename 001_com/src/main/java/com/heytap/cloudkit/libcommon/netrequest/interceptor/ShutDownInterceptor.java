/*
 * Stops requests from reaching the server while the shared server config has temporaryShutDown
 * set. In that case it fills a CloudBaseResponse with code 100005, no data and an error message,
 * and returns whatever buildResponse from CloudResponseInterceptor makes of it. A null config or a
 * false flag lets the request proceed unchanged.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

/*
 * ShutDown接口
 * 1、当服务配置要求紧急关停的时候，直接返回，不去请求服务器的API
 * */
public final class ShutDownInterceptor extends CloudResponseInterceptor {

    @NonNull
    @Override
    public final Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        // 原请求
        Request originRequest = realChain.request();
        /**
         * 当服务配置存在，并且temporaryShutDown的配置为true的时候，意味着不允许请求
         */
        CloudServerConfig serverConfig = CloudAppContext.serverConfig;
        // A missing config counts as not shut down. The static field is read once into a local, so
        // the check and the log below see the same value.
        if (serverConfig != null && serverConfig.temporaryShutDown) {
            CloudLog.info("Interceptor.shutDown", "intercept!!!");
            // realChain.proceed is never called on this path, so neither later interceptors nor
            // the network see the request.
            CloudBaseResponse cloudBaseResponse = new CloudBaseResponse();
            cloudBaseResponse.code = 100005;
            cloudBaseResponse.data = null;
            cloudBaseResponse.errmsg = "Server cloud config temporary shutdown!!!";
            // 构建一个response
            return buildResponse(originRequest, cloudBaseResponse);
        }
        // Logs null when there is no config; otherwise the flag, which is always false at this
        // point.
        CloudLog.info("Interceptor.shutDown", "not intercept, serer Config:"
                + (serverConfig != null ? Boolean.valueOf(serverConfig.temporaryShutDown) : null));
        return realChain.proceed(originRequest);
    }
}
