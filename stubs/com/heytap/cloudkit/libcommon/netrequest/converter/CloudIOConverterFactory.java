// Stand-in for the CloudKit SDK's retrofit converter of the file-transfer (IO) endpoints (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.netrequest.converter;

import com.google.gson.Gson;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudIOConverter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/** Reads the JSON answer of a method marked @CloudIOConverter; an empty answer becomes null instead of a parse error. */
public final class CloudIOConverterFactory extends Converter.Factory {
    private final Gson gson = new Gson();

    public static CloudIOConverterFactory create() {
        return new CloudIOConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof CloudIOConverter) {
                return body -> {
                    try {
                        String json = body.string();
                        return json.isEmpty() ? null : gson.fromJson(json, type);
                    } finally {
                        body.close();
                    }
                };
            }
        }
        return null;
    }
}
