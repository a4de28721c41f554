package com.oplus.compat.os;

import android.os.Build;
import android.os.SystemProperties;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.CompatUtils;

/**
 * Direct access to {@link SystemProperties}.
 */
public final class SystemPropertiesFallback {

    /**
     * 根据提供的key，获取指定的string value 如果key值不存在，返回defaultValue
     */

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static String getString(String key, String defaultValue) {
        // initializes CompatUtils
        String authority = CompatUtils.AUTHORITY;
        // Reads SystemProperties directly with no Epona fallback.
        return SystemProperties.get(key, defaultValue);
    }

    /**
     * Get the value for the given {@code key}, and return as
     * a boolean. If the key does not exist, the default result is returned.
     *
     * @param key          the key to lookup
     * @param defaultValue the value to return if the key does not exist
     * @return a boolean value
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean getBoolean(String key, boolean defaultValue) {
        // initializes CompatUtils
        String authority = CompatUtils.AUTHORITY;
        // The default applies only when the key is absent; parsing follows
        // SystemProperties.getBoolean.
        return SystemProperties.getBoolean(key, defaultValue);
    }

    /**
     * Get the value for the given {@code key}, and return as
     * an integer, with 0 as the default value.
     *
     * @param key the key to lookup
     * @return an integer
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static int getInt(String key) {
        // initializes CompatUtils
        String authority = CompatUtils.AUTHORITY;
        // A missing key yields 0, so 0 cannot be told apart from an absent property.
        return SystemProperties.getInt(key, 0);
    }
}
