package common;

import android.util.Log;

/**
 * Outlined logging: logs the prefix followed by the value under the tag.
 */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    public static void log(String prefix, Object value, String tag) {
        Log.d(tag, prefix + value);
    }

    public static void logError(String prefix, Object value, String tag) {
        Log.e(tag, prefix + value);
    }
}
