// Stand-in for the account SDK's shared Gson helper (outside SDK, not in the tree); hands on to Gson.
package com.heytap.usercenter.accountsdk.utils;

import com.google.gson.Gson;

public final class GsonUtil {
    public static final Gson gson = new Gson();

    private GsonUtil() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object value) {
        return gson.toJson(value);
    }
}
