/*
 * Rate-limits requests per URL path. When a response body carries code 429, the path is stored in
 * the static limitMap with the server-given delay, and the caller gets a local 429 response. Later
 * requests to that path inside the window are answered locally with code 100002 and never reach
 * the network, unless the CloudForceAllow annotation or the global
 * CloudHeaderInterceptor.forceAllow flag allows them. A record whose window has ended is removed
 * on the next request to its path.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudForceAllow;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

/**
 * 限频拦截器
 *
 */
public final class CloudCode429Interceptor extends CloudResponseInterceptor {

    private static final String TAG = "Interceptor.Code429";

    /**
     * 限频黑名单
     */
    public static final ConcurrentHashMap<String, LimitRecord> limitMap = new ConcurrentHashMap<>();

    /**
     * startTime is a System.currentTimeMillis value and limitDuration is in milliseconds. The
     * window ends at their sum.
     */
    public static final class LimitRecord {
        public long startTime;
        public long limitDuration;
    }

    /**
     * Builds the body returned for a limited path. delayTime is reported in errmsg and also copied
     * into delayRetryTime.
     */
    public static CloudBaseResponse<?> createLimitResponse(int code, long delayTime) {
        CloudBaseResponse<Object> response2;
        response2 = new CloudBaseResponse<>();
        response2.code = code;
        response2.data = null;
        response2.errmsg = "request too frequently, still in delay duration, please retry after "
                + delayTime + " millseconds";
        response2.delayRetryTime = delayTime;
        return response2;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // 外部指定不需要拦截的方法
        if (CloudInterceptorUtil.shouldExcludeInterceptor(this, chain)) {
            RealInterceptorChain realChain = (RealInterceptorChain) chain;
            return realChain.proceed(realChain.request());
        }
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request();
        // The encoded path alone is the key, so requests with the same path share one record
        // whatever their host or query.
        String currentAPIPath = request.url().encodedPath();
        CloudForceAllow cloudForceAllowAnnotation =
                CloudInterceptorUtil.findAnnotation(request, CloudForceAllow.class);
        boolean isForceAllow = cloudForceAllowAnnotation != null && cloudForceAllowAnnotation.value();
        boolean forceAllow = CloudHeaderInterceptor.forceAllow;
        boolean isInDelayDuration = false;
        LimitRecord limitRecord = limitMap.get(currentAPIPath);
        if (limitRecord != null) {
            long currentTime = System.currentTimeMillis();
            // Example: startTime 10,000, limitDuration 5,000 and a current time of 12,000 give
            // true, and the local response reports a delay of 3,000.
            isInDelayDuration = currentTime < limitRecord.startTime + limitRecord.limitDuration;
            CloudLog.debug(TAG, "Url in limitMap, isForceAllow:" + isForceAllow
                    + "  isUserForceMark:" + forceAllow
                    + "  isInDelayDuration:" + isInDelayDuration);

            if (!isForceAllow && !forceAllow && isInDelayDuration) {
                // The clock is read again here, so the reported delay can be slightly lower than
                // at the check above.
                long delayTime = (limitRecord.startTime + limitRecord.limitDuration) - System.currentTimeMillis();
                CloudBaseResponse<?> locallimitResponse = createLimitResponse(100002, delayTime);
                Response response = buildResponse(request, locallimitResponse);
                CloudLog.debug(TAG, "return locallimitResponse:" + locallimitResponse.toString());
                return response;
            }

            // Force-allowed requests inside the window leave the record in place. Only an expired
            // record is removed.
            if (!isInDelayDuration) {
                limitMap.remove(currentAPIPath);
                CloudLog.debug(TAG, "removed in limitmap: " + currentAPIPath);
            }
        }

        Response response = realChain.proceed(request);
        Type type = new TypeToken<CloudBaseResponse<Object>>() {}.getType();
        // No HTTP status check is made here. Any response whose body parses with code 429 is
        // treated as a limit.
        CloudBaseResponse<Object> cloudBaseResponse = preParseResponse(response, type);
        if (cloudBaseResponse != null
                && 429 == cloudBaseResponse.code) {
            type = new TypeToken<CloudBaseResponse<Long>>() {}.getType();
            CloudBaseResponse<Long> delayResponse = preParseResponse(response, type);
            LimitRecord record = new LimitRecord();
            // A missing data field gives a duration of 0. Such a record expires on the next
            // request to this path.
            record.limitDuration = (delayResponse != null && delayResponse.data != null) ? delayResponse.data : 0;
            record.startTime = System.currentTimeMillis();
            limitMap.put(currentAPIPath, record);
            CloudBaseResponse<?> locallimitResponse = createLimitResponse(429, record.limitDuration);
            Response newResponse = buildResponse(request, locallimitResponse);
            // The server response is closed and replaced by the local one, so callers never see
            // the server's 429 body.
            response.close();
            CloudLog.debug(TAG, "Server return 429 prepare to limit:" + currentAPIPath
                    + "  limitStartTime:" + record.startTime
                    + "  limitDuration:" + record.limitDuration);
            return newResponse;
        }

        return response;
    }
}
