package internal;

import android.util.Log;

/**
 * Logs a value after its label, at debug level.
 */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    public static void logDebug(String label, String value, String tag) {
        Log.d(tag, label + value);
    }
}
