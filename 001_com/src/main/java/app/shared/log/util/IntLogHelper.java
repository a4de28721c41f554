package app.shared.log.util;

import com.oplus.note.logger.Logger2;

/**
 * Logs a message made of a fixed prefix and one value.
 */
public final class IntLogHelper {
    private IntLogHelper() {
    }

    public static void logWithInt(String prefix, Object value, Logger2 logger, int level, String tag) {
        logger.log(level, tag, prefix + value);
    }
}
