package com.oplus.cloud.utils;

import android.text.TextUtils;

/**
 * Small helpers for the values read from sync packets.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * The number in the text, or null when the text is null, empty or not a whole number.
     */
    public static Long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
