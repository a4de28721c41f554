package sdk.core.util.log;

import android.util.Log;

/**
 * Log lines of the account network code, under the caller's tag.
 */
public final class BitFlags {
    private BitFlags() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
