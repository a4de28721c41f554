/*
 * Gzip-compresses request bodies larger than serverConfig.gzip.size when gzip is enabled, by
 * swapping in a GzipRequestBody and adding Content-Encoding: gzip. Requests with no body, with an
 * existing encoding header, or with no gzip config pass through untouched.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

/**
 * okhttp3 加载request-gzip数据压缩实现
 */
public final class GzipRequestInterceptor implements Interceptor {

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        RealInterceptorChain realChanin = (RealInterceptorChain) chain;
        Request request = realChanin.request();
        // An existing Content-Encoding header means the body is already encoded, so it is not
        // compressed a second time.
        if (request.body() == null || request.header("Content-Encoding") != null) {
            CloudLog.info("Interceptor.GzipRequest", "not interceptor!");
            return realChanin.proceed(request);
        }
        CloudServerConfig.Gzip gzip = CloudAppContext.serverConfig == null ? null : CloudAppContext.serverConfig.gzip;
        if (gzip == null) {
            CloudLog.info("Interceptor.GzipRequest", "not interceptor!  gzip config null");
            return realChanin.proceed(request);
        }
        long rawContentLength = request.body().contentLength();
        // The size test is strictly greater: a body exactly gzip.size long stays raw, and a body
        // of unknown length (-1) stays raw whenever gzip.size is -1 or more.
        if (!gzip.enable || rawContentLength <= gzip.size) {
            CloudLog.info("Interceptor.GzipRequest", "not interceptor!  " + gzip.enable + " ,bodylength: " + rawContentLength + " ,serverSize:" + gzip.size);
            return realChanin.proceed(request);
        }
        Request.Builder c = request.newBuilder();
        c.header("Content-Encoding", "gzip");
        c.method(request.method(), new GzipRequestBody(request.body()));
        Request newRequest = c.build();
        // This is always -1 because GzipRequestBody reports an unknown length, so the log shows -1
        // rather than the compressed size.
        long gzipContentLength = newRequest.body().contentLength();
        CloudLog.info("Interceptor.GzipRequest", "compressed, body size from " + rawContentLength + " to " + gzipContentLength);
        return realChanin.proceed(newRequest);
    }
}
