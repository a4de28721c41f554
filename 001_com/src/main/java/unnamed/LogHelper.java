package unnamed;

import com.oplus.note.logger.Logger2;

/**
 * Logs a prefix followed by a value as an error under the given tag.
 */
public final class LogHelper {
    private LogHelper() {
    }

    public static void logWithValue(String prefix, Object value, Logger2 logger, String tag) {
        logger.error(tag, prefix + value);
    }
}
