package com.oplus.compat.os;

import android.os.Build;
import android.os.OplusSystemProperties;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.CompatUtils;
import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.epona.c;

/**
 * 用来访问Android系统属性的兼容内容
 */
public final class SystemPropertyCompat {
    /**
     * Get the value for the given {@code key}.
     *
     * @param key the key to look up
     * @return the value, or {@code defValue} if the request fails
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static String getProperty(@NonNull String key, String defValue) {
        // On the platform the property is read locally; otherwise it goes through an Epona
        // request.
        if (CompatUtils.isOplusPlatform()) {
            return OplusSystemProperties.get(key, defValue);
        }
        Request.b builder = new Request.b();
        builder.c("android.os.OplusSystemProperties");
        builder.b("get");
        builder.f("key", key);
        builder.f("def", defValue);
        Response response = c.c(builder.a()).a();
        // On failure response.b() is called and the caller's default is returned.
        if (response.f()) {
            return response.e().getString("result");
        } else {
            response.b();
        }
        return defValue;
    }

    /**
     * Get the boolean value for the given {@code key} or default boolean value
     * {@code def} if the request fails.
     *
     * @param key the key to look up
     * @param def a default boolean value to return
     * @return the key parsed as a boolean, or def
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static boolean getBooleanProperty(@NonNull String key, Boolean def) {
        // Same local-or-Epona split as getProperty.
        if (CompatUtils.isOplusPlatform()) {
            return OplusSystemProperties.getBoolean(key, def);
        }
        Request.b builder = new Request.b();
        builder.c("android.os.OplusSystemProperties");
        builder.b("getBoolean");
        builder.f("key", key);
        // The default travels in the request so the remote side can apply it.
        builder.d(def);
        Response response = c.c(builder.a()).a();
        if (response.f()) {
            // A successful response returns the remote result, which may differ from def.
            return response.e().getBoolean("result");
        } else {
            response.b();
        }
        return def;
    }
}
