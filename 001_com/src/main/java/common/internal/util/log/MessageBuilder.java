package common.internal.util.log;

import android.util.Log;

/**
 * Logs a value after its label.
 */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static void logValue(String label, boolean value, String tag) {
        Log.d(tag, label + value);
    }
}
