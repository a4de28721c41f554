// Stand-in for the Oplus SDK log helper com.oplus.utils.LogUtils2: formatted log lines written to android.util.Log.
package com.oplus.utils;

import android.util.Log;

public final class LogUtils2 {
    private LogUtils2() {
    }

    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
