/*
 * Shared Gson instances plus wrappers that log and return a fallback value instead of throwing on
 * JSON errors. Plain conversions use a default Gson. Search requests use a separate instance that
 * has a custom serializer registered for SearchExpr.
 */
package com.oplus.dmp.sdk.common.utils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.search.bean.SearchExpr;
import com.oplus.dmp.sdk.search.bean.jsonserializer.SearchExprJsonSerializer;

import java.lang.reflect.Type;

@Keep
public class GsonHelper {
    private static final String TAG = GsonHelper.class.getSimpleName();
    private static final Gson GSON = new Gson();
    /**
     * Kept apart from GSON so the SearchExpr serializer applies only where getGsonOfSearchRequest
     * is used, and plain toJson calls keep Gson's default output.
     */
    private static final Gson GSON_OF_SEARCH_REQUEST = new GsonBuilder().registerTypeAdapter(SearchExpr.class, new SearchExprJsonSerializer()).create();

    public static Gson getGsonOfSearchRequest() {
        return GSON_OF_SEARCH_REQUEST;
    }

    public static String toJson(Object obj) {
        // Only JsonIOException is caught and turned into ""; other runtime errors from
        // serialization still reach the caller.
        try {
            return GSON.toJson(obj);
        } catch (JsonIOException e) {
            Logger.w(TAG, "toJson exception:" + e.getMessage(), new Object[0]);
            return "";
        }
    }

    public static <T> T from(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            Logger.w(TAG, "from exception:" + e.getMessage(), new Object[0]);
            return null;
        }
    }

    public static <T> T from(String json, Class<T> cls) {
        try {
            // Same contract as the Type overload, but the target is a plain class, so generic
            // element types are not carried into the result.
            return GSON.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            Logger.w(TAG, "from exception:" + e.getMessage(), new Object[0]);
            return null;
        }
    }

    public static <T> T from(String json) {
        try {
            return GSON.fromJson(json, new TypeToken<T>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            Logger.w(TAG, "from exception:" + e.getMessage(), new Object[0]);
            return null;
        }
    }
}
