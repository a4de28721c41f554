/*
 * Handles a body-level 402 that arrives inside an HTTP 200 response. It reads the server time from
 * the body, resets CloudTimestamp, rebuilds the timestamp and signature headers, and sends the
 * request once more down the rest of the chain. The retried response is returned as is, so a
 * second 402 is not handled here. Every other response passes through untouched.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

/**
 * 处理服务端返回402：校正时间戳后重新签名并再请求一次
 *
 */
public final class CloudCode402Interceptor extends CloudPreParseInterceptor {

    private static final String TAG = "Interceptor.Code402";

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // 外部指定不需要拦截的方法
        if (CloudInterceptorUtil.shouldExcludeInterceptor(this, chain)) {
            // Excluded requests go straight to the next interceptor with no 402 handling.
            RealInterceptorChain realChain = (RealInterceptorChain) chain;
            return realChain.proceed(realChain.request());
        }
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request();
        Response response = realChain.proceed(request);
        // 只处理HTTP 200的响应
        if ((HttpURLConnection.HTTP_OK == response.code())) {
            // The body is parsed first with an Object payload only to read the business code. The
            // Long-typed parse below runs only once the code is known to be 402.
            Type type = new TypeToken<CloudBaseResponse<Object>>() {}.getType();
            CloudBaseResponse<Object> baseResponse = preParseResponse(response, type);
            // 处理402逻辑
            if (baseResponse != null && 402 == baseResponse.code) {
                type = new TypeToken<CloudBaseResponse<Long>>() {}.getType();
                CloudBaseResponse<Long> rb = preParseResponse(response, type);
                // A missing data field gives 0. Any value of 0 or below skips the retry, and the
                // original 402 response is returned.
                long timeForReplace = (rb == null || rb.data == null) ? 0 : rb.data;
                CloudLog.debug(TAG, " Server return 402 need to replace time:" + timeForReplace);
                if (timeForReplace > 0) {
                    CloudTimestamp.setServerTime(timeForReplace, 0);
                    // 替换时间戳，生成新的签名并且再请求一次
                    String timestamp = String.valueOf(CloudTimestamp.getTimestamp());
                    Request.Builder newBuilder = request.newBuilder();
                    newBuilder.header("CLOUD-KIT-TIMESTAMP", timestamp);
                    // The signature is computed from the original request together with the new
                    // timestamp, so it matches the timestamp header set just above.
                    String signatureWithNewTime = CloudHeaderInterceptor.buildSignature(request, timestamp);
                    newBuilder.header("CLOUD-KIT-SIGN", signatureWithNewTime);
                    request = newBuilder.build();
                    CloudLog.debug(TAG, " send new request after replace request and sign");
                    Response newResponse = realChain.proceed(request);
                    // The first response is closed only after the retry has been obtained, and the
                    // caller receives the retry's result.
                    response.close();
                    return newResponse;
                }
            }
        }
        return response;
    }
}
