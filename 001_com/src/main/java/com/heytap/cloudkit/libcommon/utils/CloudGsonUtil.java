/*
 * Thin wrappers that convert JSON text into an instance of a given class and back, using a new
 * Gson for each call. Failures are logged through CloudLog and return null instead of throwing.
 */
package com.heytap.cloudkit.libcommon.utils;

import com.google.gson.Gson;
import com.heytap.cloudkit.libcommon.log.CloudLog;

public final class CloudGsonUtil {

    /**
     * 字符串json转化为实体化bean
     */
    @SuppressWarnings("unchecked")
    public static Object fromJson2(Class cls, String gsonString) {
        // Any parse or type error gives null, as does a null input or the JSON literal null.
        // Callers therefore cannot tell a failed parse from an empty value.
        try {
            Gson gson = new Gson();
            Object data = gson.fromJson(gsonString, cls);
            return data;
        } catch (Exception e) {
            CloudLog.error(CloudGsonUtil.class.getSimpleName(), "parseJson2 --e:" + e);
            return null;
        }
    }

    /**
     * 实体化bean到字符串json
     */
    public static <T> String toJson2(T obj) {
        // A null object returns null without serialising. Gson itself would have produced the text
        // "null".
        if (obj == null) {
            return null;
        }
        String jsonStr = null;
        try {
            Gson gson = new Gson();
            jsonStr = gson.toJson(obj);
        } catch (Exception e) {
            CloudLog.error(CloudGsonUtil.class.getSimpleName(), "toString--e:" + e);
        }
        return jsonStr;
    }
}
