/*
 * Retries a request while the server answers with a gateway-style HTTP error or a server-error
 * code in the JSON body, but only when a CloudRetry annotation lists retry type "2". The
 * annotation is taken from the Retrofit service method, or else from its interface. shouldRetry
 * uses preParseResponse from the parent class to read the body code without consuming the body, so
 * the final response can still be handed back whole.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRetry;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;
import retrofit2.Invocation;

public final class CloudKitIOServerErrorInterceptor extends CloudPreParseInterceptor {

    private static final String TAG = "CloudKitIOServerErrorInterceptor";

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        if (CloudInterceptorUtil.shouldExcludeInterceptor(this, chain)) {
            RealInterceptorChain excludedChain = (RealInterceptorChain) chain;
            return excludedChain.proceed(excludedChain.request());
        }

        RealInterceptorChain chainImpl = (RealInterceptorChain) chain;
        Request request = chainImpl.request();

        // a CloudRetry on the service interface applies unless the method declares its own
        Annotation classAnnotation = null;
        // Retrofit tags each request with its Invocation, which gives the called method and so the
        // interface that declares it.
        if (request != null) {
            Class<?> declaringClass = request.tag(Invocation.class).method().getDeclaringClass();
            if (declaringClass != null) {
                for (Annotation annotation : declaringClass.getDeclaredAnnotations()) {
                    if (annotation.annotationType().equals(CloudRetry.class)) {
                        classAnnotation = annotation;
                        break;
                    }
                }
            }
        }
        CloudRetry cloudRetry = (CloudRetry) classAnnotation;
        final CloudRetry methodRetry = CloudInterceptorUtil.findAnnotation(request, CloudRetry.class);
        // A method-level CloudRetry replaces the interface-level one entirely, including its
        // count, interval and types.
        if (methodRetry != null) {
            cloudRetry = methodRetry;
        }
        if (cloudRetry == null) {
            return chainImpl.proceed(request);
        }

        int mMaxRetryCount = cloudRetry.maxRetryCount();
        long mRetryInterval = cloudRetry.retryInterval();

        // The first attempt always happens; retries only follow when "2" appears among the retry
        // types, and other types return this first response.
        Response response = chainImpl.proceed(request);
        String[] retryTypes = cloudRetry.retryTypes();
        for (String retryType : retryTypes) {
            if (retryType.equals("2")) {
                try {
                    int currentTryCount = 0;
                    // The backoff grows linearly. With an interval of 1000 and a max count of 3,
                    // the waits are 1000, 2000 and 3000 ms, so there are at most four calls in
                    // all. The loop stops as soon as a response no longer needs a retry.
                    while (++currentTryCount <= mMaxRetryCount && shouldRetry(response)) {
                        Thread.sleep(currentTryCount * mRetryInterval);
                        // The previous response is closed before it is replaced so its connection
                        // is released.
                        response.close();
                        CloudLog.warn(TAG, "try currentTryCount:" + currentTryCount + ", url:" + request.url());
                        response = chainImpl.proceed(request);
                    }
                } catch (InterruptedException ie) {
                    CloudLog.error(TAG, "intercept try exception " + ie + ", msg:" + ie.getMessage());
                    // An interrupt ends the retries, restores the thread's interrupt flag and
                    // returns the latest response.
                    Thread.currentThread().interrupt();
                }
                return response;
            }
        }
        return response;
    }

    /**
     * Returns true for HTTP 502, 503 or 504, or for body codes 9500, 9504, 9521 and 9550. Because
     * preParseResponse returns null for any status other than 200, body codes are only checked on
     * 200 responses.
     */
    public final boolean shouldRetry(Response response) {
        //502 request retry
        if (response.code() == 502 || response.code() == 503 || response.code() == 504) {
            CloudLog.error(TAG, "http rsp code serverError " + response.code());
            return true;
        }

        CloudBaseResponse<Object> objResponse = preParseResponse(response, new TypeToken<CloudBaseResponse<Object>>() {
        }.getType());
        if (objResponse == null) {
            CloudLog.error(TAG, "objResponse is null");
            return false;
        }

        boolean isServerError = objResponse.code == 9500
                || objResponse.code == 9504
                || objResponse.code == 9521
                || objResponse.code == 9550;
        if (isServerError) {
            CloudLog.error(TAG, "http rsp body code:" + objResponse.code);
        }
        return isServerError;
    }
}
