/*
 * Wraps android.util.Log so that nothing is written unless enableLog is set, and splits long
 * messages into chunks of at most 3072 characters.
 */
package com.dordabex.paintview.core;

import android.util.Log;

public class LogUtils {
    /**
     * Defaults to false, so all four methods return at once until it is switched on.
     */
    public static boolean enableLog;
    private static final int MAX_LINE = 3072;

    public static void v(String tag, String message) {
        if (!enableLog) {
            return;
        }
        // Each pass logs the first MAX_LINE characters, then removes that text from message with
        // String.replace before checking the length again.
        while (message.length() > MAX_LINE) {
            String s = message.substring(0, MAX_LINE);
            message = message.replace(s, "");
            Log.v(tag, s);
        }
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        if (!enableLog) {
            return;
        }
        while (message.length() > MAX_LINE) {
            String s = message.substring(0, MAX_LINE);
            message = message.replace(s, "");
            Log.d(tag, s);
        }
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        if (!enableLog) {
            return;
        }
        while (message.length() > MAX_LINE) {
            String s = message.substring(0, MAX_LINE);
            message = message.replace(s, "");
            Log.i(tag, s);
        }
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        if (!enableLog) {
            return;
        }
        // Unlike the other three methods, e uses the literal 3072 and sends the leading chunks at
        // debug level; only the final remainder goes out at error level.
        while (message.length() > 3072) {
            String s = message.substring(0, 3072);
            message = message.replace(s, "");
            Log.d(tag, s);
        }
        Log.e(tag, message);
    }
}
