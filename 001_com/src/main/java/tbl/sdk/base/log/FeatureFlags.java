package tbl.sdk.base.log;

import android.util.Log;

/**
 * Log calls of the web view SDK, one level each; debuggable says whether the host app is a debug build.
 */
public final class FeatureFlags {
    public static volatile boolean debuggable;

    private FeatureFlags() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void logException(String tag, String prefix, Object value) {
        Log.d(tag, prefix + value);
    }
}
