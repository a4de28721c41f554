package app.common.util;

import com.oplus.note.logger.Logger2;

/**
 * Logs a prefix followed by a value at the given level and tag.
 */
public final class ValueLogger {
    private ValueLogger() {
    }

    public static void logWithValue(String prefix, Object value, Logger2 logger, int level, String tag) {
        logger.log(level, tag, prefix + value);
    }
}
