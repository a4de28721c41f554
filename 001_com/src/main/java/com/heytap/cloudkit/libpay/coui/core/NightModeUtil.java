package com.heytap.cloudkit.libpay.coui.core;

import android.content.Context;
import android.content.res.Configuration;

public final class NightModeUtil {

    /**
     * Determining whether it is Dark mode.
     *
     * @param context Context {@link Context}
     * @return Whether the application is Dark mode or not.
     */
    public static boolean isNightMode(Context context) {
        // Only the night bits of uiMode are compared; the other bits hold unrelated mode flags.
        return Configuration.UI_MODE_NIGHT_YES == (context.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK);
    }
}
