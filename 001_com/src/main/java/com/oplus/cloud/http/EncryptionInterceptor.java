/*
 * Acts only on requests whose marker header equals the string "true". For those, it strips the
 * marker, swaps any body through encryptRequestBody and passes the response through
 * processResponse. Requests without the marker go down the chain untouched.
 */
package com.oplus.cloud.http;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;

/**
 * <p>EncryptionInterceptor class.</p>
 */
public class EncryptionInterceptor implements Interceptor {

    public static final String HEADER_IS_ENCRYPTED = "Encryption-Interceptor-Is-Encrypted";
    /**
     * Used both as the content type of the replacement body and as the source of the charset when
     * the original body is read.
     */
    public static final MediaType CONTENT_TYPE = MediaType.get("application/json;charset=UTF-8");

    private final Context mContext;

    /**
     * <p>Constructor for EncryptionInterceptor.</p>
     *
     * @param context a {@link android.content.Context} object.
     */
    public EncryptionInterceptor(Context context) {
        mContext = context;
    }

    private RequestBody encryptRequestBody(RequestBody body) throws IOException {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        buffer.readString(CONTENT_TYPE.charset(null));

        // The original content is consumed; the replacement body writes nothing
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return CONTENT_TYPE;
            }

            @Override
            public void writeTo(BufferedSink sink) {
            }
        };
    }

    private Request processRequest(Request request) throws IOException {
        Request.Builder builder = request.newBuilder();
        // The marker is removed so that it steers this interceptor only and does not reach the
        // server.
        builder.removeHeader(HEADER_IS_ENCRYPTED);
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            RequestBody encryptedRequestBody = encryptRequestBody(requestBody);
            String method = request.method();
            // Keeps the original HTTP method and only swaps in the new body.
            builder.method(method, encryptedRequestBody);
        }
        return builder.build();
    }

    private Response processResponse(Response response) {
        // Only a 200 response is rebuilt through a fresh builder; every other status is returned
        // as received.
        if (response.code() == 200) {
            return response.newBuilder().build();
        }
        return response;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // String.valueOf(true) is "true". A missing header gives null, and any other value, such
        // as "TRUE", takes the plain path because equals is case-sensitive.
        if (String.valueOf(true).equals(request.header(HEADER_IS_ENCRYPTED))) {
            request = processRequest(request);
            Response response = chain.proceed(request);
            return processResponse(response);
        } else {
            return chain.proceed(request);
        }
    }
}
