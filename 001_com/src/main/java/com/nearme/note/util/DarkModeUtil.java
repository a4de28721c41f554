/*
 * Reads the dark-mode state from the context's current resource configuration, with support always
 * reported as on.
 */
package com.nearme.note.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class DarkModeUtil {
    public static boolean isSupportDarkMode() {
        return true;
    }

    /**
     * Returns uiMode masked with 48, or -1 for a null context. isDarkMode tests the same masked
     * bits for 32 and does not check for a null context.
     */
    public static int getUiMode(Context context) {
        if (isSupportDarkMode() && context != null) {
            Resources res = context.getResources();
            Configuration config = res.getConfiguration();
            return config.uiMode & 48;
        }
        return -1;
    }

    public static boolean isDarkMode(Context context) {
        if (!isSupportDarkMode()) {
            return false;
        }
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        int uimode = config.uiMode & 48;
        return uimode == 32;
    }
}
