package common.util.log.text;

import android.util.Log;

/**
 * Outlined logging: logs the prefix followed by the value under the tag.
 */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static void logValue(String prefix, Object value, String tag) {
        Log.d(tag, prefix + value);
    }
}
