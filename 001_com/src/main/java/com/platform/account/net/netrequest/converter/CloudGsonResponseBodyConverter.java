/*
 * Turns a Retrofit response body into an object of the target Type by reading it as one string and
 * parsing it with Gson. A parse failure is logged and yields null instead of an exception. An
 * IOException from reading the body still reaches the caller.
 */
package com.platform.account.net.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import com.platform.account.net.log.CloudLogger;

import retrofit2.Converter;

@Keep
public class CloudGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private static final String TAG = "CloudGsonResponseBodyConverter";

    private Gson gson;
    private Type type;

    public CloudGsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // Loads the whole body into memory before parsing.
        String body = value.string();
        try {
            return gson.fromJson(body, type);
        } catch (Exception e) {
            CloudLogger.logError(TAG, "convert Exception " + e.getMessage());
            return null;
        } finally {
            // The body is closed on every path after reading, whether parsing succeeds or fails.
            value.close();
        }
    }
}
