/*
 * Rejects requests locally while the current time lies inside the server-given window
 * CloudAppContext.serverConfig.clientForbidden, unless CloudForceAllow or ForceAllowMark lets them
 * through. A rejected request gets a response with code 100001 and a delayRetryTime built from the
 * window length plus a random spread. Otherwise the request continues down the chain unchanged.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudForceAllow;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtil;

import java.io.IOException;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

/**
 * 服务侧流控机制
 */
public final class DeniedTimeInterceptor extends CloudResponseInterceptor {

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        if (CloudInterceptorUtil.shouldExcludeInterceptor(this, chain)) {
            return chain.proceed(chain.request());
        }
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request();
        CloudForceAllow cloudForceAllow = CloudInterceptorUtil.findAnnotation(request, CloudForceAllow.class);
        //参数注解
        boolean isForceAllow = cloudForceAllow != null ? cloudForceAllow.value() : false;
        //用户手动mark
        boolean isUserForceMark = ForceAllowMark.forceAllow;
        boolean isInDeniedDuration = false;
        long currRequestTime = System.currentTimeMillis();
        // Both bounds fall back to 0 without config, leaving the window [0, 0], which a
        // present-day clock reading lies after, so nothing is denied.
        long clientDenyBegin = CloudAppContext.serverConfig != null && CloudAppContext.serverConfig.clientForbidden != null ? CloudAppContext.serverConfig.clientForbidden.startTime : 0;
        long clientDenyEnd = CloudAppContext.serverConfig != null && CloudAppContext.serverConfig.clientForbidden != null ? CloudAppContext.serverConfig.clientForbidden.endTime : 0;
        // Both ends are inclusive: with start 1000 and end 2000, times 1000 and 2000 are both
        // denied.
        if (currRequestTime >= clientDenyBegin && currRequestTime <= clientDenyEnd) {
            isInDeniedDuration = true;
        }
        CloudLog.info("Interceptor.DeniedTime", "isForceAllow :" + isForceAllow + ", isUserForceMark:" + isUserForceMark + ", isInDeniedDuration:" + isInDeniedDuration + ", begin：" + clientDenyBegin + ", end:" + clientDenyEnd + ", curr:" + currRequestTime);
        if (!isForceAllow && !isUserForceMark && isInDeniedDuration) {
            CloudBaseResponse cloudResponse = new CloudBaseResponse();
            cloudResponse.code = 100001;
            cloudResponse.data = null;
            cloudResponse.errmsg = "in server deny duration time";
            Random random = new Random();
            // A random offset from 0 up to just under 14,400,000 ms (four hours), added so that
            // retries spread out.
            int gapTime = random.nextInt((60 * 60 * 4) * 1000);
            long dayBeginMillions = CloudAppContext.serverConfig != null && CloudAppContext.serverConfig.clientForbidden != null ? CloudAppContext.serverConfig.clientForbidden.endTime : 0;
            long dayBeginMillionsAfter = CloudAppContext.serverConfig != null && CloudAppContext.serverConfig.clientForbidden != null ? CloudAppContext.serverConfig.clientForbidden.startTime : 0;
            // dayBeginMillions holds the window end and dayBeginMillionsAfter the start, so the
            // result is the window length plus the offset: start 1000, end 61000 and offset 5000
            // give 65000.
            cloudResponse.delayRetryTime = dayBeginMillions - dayBeginMillionsAfter + gapTime;
            Response response = buildResponse(request, cloudResponse);
            CloudLog.info("Interceptor.DeniedTime", "intercept !!!!!!!!! :" + cloudResponse.toString());
            return response;
        } else {
            return realChain.proceed(request);
        }
    }
}
