/*
 * Parses a response body into the stored Type with Gson. A parse failure is logged and gives a
 * null result instead of an exception, and once the text is read the body is closed whether
 * parsing succeeds or fails.
 */
package com.oplus.account.netrequest.converter;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class GsonResponseBodyConverter<T> implements Converter {
    public Gson gson;
    public Type type;

    @Override
    public final Object convert(Object value) throws IOException {
        ResponseBody responseBody = (ResponseBody) value;
        String str = responseBody.string();
        try {
            return this.gson.fromJson(str, this.type);
        } catch (Exception e) {
            Log.e("AcIntercept.RespBodyConverter", "convert Exception " + e.getMessage());
        } finally {
            responseBody.close();
        }
        return null;
    }
}
