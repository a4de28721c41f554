/*
 * Compresses outgoing request bodies with gzip inside an OkHttp interceptor chain. Requests the
 * base class says to skip, requests with no body and requests that already carry a
 * Content-Encoding header go on unchanged. Any other request is rebuilt with its body wrapped in
 * GzipRequestBody, which compresses while it is written, and with the gzip header set; that
 * rebuilt request then proceeds.
 */
package com.oplus.account.netrequest.intercepter;

import java.io.IOException;

import android.util.Log;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

/**
 * Interceptor to gzip content for request body.
 *
 */
public final class GzipRequestInterceptor extends AcBaseInterceptor {

    private static final String TAG = "AcIntercept.Gzip";
    private static final String CONTENT_ENCODING = "Content-Encoding";
    private static final String GZIP = "gzip";

    @Override
    public Response intercept(final Interceptor.Chain chain) throws IOException {
        RealInterceptorChain acRealInterceptorChain = (RealInterceptorChain) chain;
        Request acRequest = acRealInterceptorChain.request();

        if (isIgnoreIntercept(acRequest)) {
            Log.d(TAG, "ignore intercept!");
            return acRealInterceptorChain.proceed(acRequest);
        }
        // An existing Content-Encoding means the body is already encoded, so it is sent as is
        // rather than compressed a second time.
        if (acRequest.body() == null || acRequest.header(CONTENT_ENCODING) != null) {
            Log.d(TAG, "not interceptor!");
            return acRealInterceptorChain.proceed(acRequest);
        }
        final RequestBody body = acRequest.body();
        final long beforeLength = body.contentLength();
        Request.Builder newRequestBuilder = acRequest.newBuilder();

        // header() replaces any value under this name, so the request carries exactly one
        // Content-Encoding.
        newRequestBuilder.header(CONTENT_ENCODING, GZIP);

        //populate gzip entity implementation to newRequest
        GzipRequestBody compressBody = new GzipRequestBody(body);
        // Passing the original method keeps the request verb and swaps only the body.
        newRequestBuilder.method(acRequest.method(), compressBody);

        Request newRequest = newRequestBuilder.build();

        //the gzip body reports an unknown content length (-1)
        final long afterLength = newRequest.body().contentLength();
        Log.d(TAG, new StringBuilder().append("compressed, body size from ")
                        .append(beforeLength).append(" to ").append(afterLength)
                        .toString());

        return acRealInterceptorChain.proceed(newRequest);
    }
}
