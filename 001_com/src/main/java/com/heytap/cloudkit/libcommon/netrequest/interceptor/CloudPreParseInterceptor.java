/*
 * Base class for interceptors that need to look at a response's JSON as a CloudBaseResponse while
 * leaving the body readable for later consumers. preParseResponse returns null when the response
 * is null, is not HTTP 200, has no body or fails to parse.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public abstract class CloudPreParseInterceptor implements Interceptor {
    private static final String TAG = "CloudPreParseInterceptor";

    public final Gson gson;

    public CloudPreParseInterceptor() {
        this.gson = new Gson();
    }

    /**
     * If CLOUD-KIT-OOS-DOWNLOAD is present and non-empty, that header's Base64-decoded text is
     * parsed instead of the body. Otherwise the body is parsed.
     */
    public final <T> CloudBaseResponse<T> preParseResponse(Response response, Type type) {
        if (response == null) {
            CloudLog.error(TAG, "preParseResponse  null");
            return null;
        }
        if (200 != response.code()) {
            CloudLog.error(TAG, "preParseResponse code is error, code:" + response.code());
            return null;
        }
        try {
            String definedResponse = response.headers().get("CLOUD-KIT-OOS-DOWNLOAD");
            if (definedResponse == null || TextUtils.isEmpty(definedResponse)) {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    CloudLog.error(TAG, "response.body is null");
                    return null;
                }
                BufferedSource source = responseBody.source();
                // This loads the whole body into the source's buffer; reading from a clone leaves
                // the original bytes in place for whoever reads the body next.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();
                return gson.fromJson(buffer.clone().readString(StandardCharsets.UTF_8), type);

            } else {
                final String oosDownloadData = new String(Base64.decode(definedResponse, Base64.NO_WRAP));
                return gson.fromJson(oosDownloadData, type);
            }
        } catch (Exception e) {
            CloudLog.error(TAG, "preParseResponse exception :" + Log.getStackTraceString(e));
            return null;
        }
    }
}
