// Stand-in for the UI component library's COUILog: logging through android.util.Log.
package com.garberex.appcompat.log;

import android.util.Log;

public final class COUILog {

    public static final boolean LOG_DEBUG = Log.isLoggable("COUI", Log.DEBUG);

    private COUILog() {
    }

    public static boolean isLoggable(String tag, int level) {
        return LOG_DEBUG || Log.isLoggable(tag, level);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
