/*
 * Version checks for the running Android release. isHigherAndroidBak and isHigherAndroidT compare
 * SDK_INT (above 35, and 33 or higher); the other methods return fixed constants whatever the
 * device.
 */
package com.nearme.note.util;

import android.os.Build;

public class AndroidVersionUtils {

    public static boolean isHigherAndroidBak() {
        return Build.VERSION.SDK_INT > 35;
    }

    public static boolean isHigherAndroidO() {
        return true;
    }

    public static boolean isHigherAndroidQ() {
        return true;
    }

    public static boolean isHigherAndroidR() {
        return true;
    }

    public static boolean isHigherAndroidS() {
        return true;
    }

    public static boolean isHigherAndroidT() {
        return Build.VERSION.SDK_INT >= 33;
    }

    public static boolean isLowerThanAndroidS() {
        // Fixed at false, which matches isHigherAndroidS always returning true.
        return false;
    }
}
