/*
 * Holds two process-wide static theme flags, immersive theme and white status bar, which any
 * caller can set and read; both start false and neither access is synchronized.
 */
package com.nearme.note.util;

public class ThemeBundleUtils {
    private static boolean sImmersiveTheme = false;
    private static boolean sStatusWhite;

    public static boolean getImmersiveTheme() {
        return sImmersiveTheme;
    }

    public static boolean getStatusWhite() {
        return sStatusWhite;
    }

    public static void setImmersiveTheme(boolean enable) {
        sImmersiveTheme = enable;
    }

    public static void setStatusWhite(boolean isWhite) {
        sStatusWhite = isWhite;
    }
}
