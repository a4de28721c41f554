/*
 * Thin wrapper over android.util.Log that logs only while isLog is true and prefixes every tag
 * with "AsaLicenseLog ". The one-argument methods pass that prefix as the tag, so their messages
 * appear under "AsaLicenseLog AsaLicenseLog ".
 */
package com.galnolia.authlib.utils;

import android.util.Log;

public class LogUtils {
    /**
     * Starts false, so nothing is logged until a caller sets this flag.
     */
    public static boolean isLog = false;

    private static final String TAG = "AsaLicenseLog ";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }


    /**
     * The tag is prefixed with "AsaLicenseLog ".
     */
    public static void d(String tag, String msg) {
        if (isLog) Log.d(TAG + tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isLog) Log.e(TAG + tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isLog) Log.i(TAG + tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isLog) Log.w(TAG + tag, msg);
    }
}
