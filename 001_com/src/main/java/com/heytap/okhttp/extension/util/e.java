package com.heytap.okhttp.extension.util;

import android.os.SystemProperties;

/**
 * System property reader of the network extension: the value, or "" when it is not set.
 */
public final class e {
    private e() {
    }

    public static String a(String key) {
        return SystemProperties.get(key, "");
    }
}
