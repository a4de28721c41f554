/*
 * Reports whether the device's API level is above Android R (API 30). The level set from the
 * preview codename in the static block takes precedence over Build.VERSION.SDK_INT, so preview
 * builds count by their upcoming level.
 */
package com.oplus.screenshot.version;

import android.os.Build;

import androidx.annotation.VisibleForTesting;

public final class AndroidVersion extends Build.VERSION_CODES {
    /**
     * Null on release builds; tests can assign it to force a level.
     */
    @VisibleForTesting
    public static Integer previewSdkInt;

    // Preview builds report their codename; map it to the API level it will have.
    static {
        String codename = Build.VERSION.CODENAME;
        if ("BAKLAVA".equals(codename)) {
            previewSdkInt = 36;
        } else if ("VanillaIceCream".equals(codename)) {
            previewSdkInt = 35;
        } else if ("UpsideDownCake".equals(codename)) {
            previewSdkInt = 34;
        } else {
            previewSdkInt = null;
        }
    }

    public static boolean isSdkAboveR() {
        int sdkInt;
        Integer num = previewSdkInt;
        if (num != null) {
            sdkInt = num.intValue();
        } else {
            sdkInt = Build.VERSION.SDK_INT;
        }
        // Example: a preview with codename UpsideDownCake gives 34, and 34 > 30 returns true; a
        // release build reporting SDK_INT 30 returns false.
        return sdkInt > Build.VERSION_CODES.R;
    }
}
