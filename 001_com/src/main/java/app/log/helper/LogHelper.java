package app.log.helper;

import com.oplus.note.logger.Logger2;

/**
 * Logs a message made of a fixed prefix and one value.
 */
public final class LogHelper {
    private LogHelper() {
    }

    public static void e(String prefix, String value, Logger2 logger, String tag) {
        logger.error(tag, prefix + value);
    }

    public static void logError(String prefix, String value, Logger2 logger, String tag) {
        logger.error(tag, prefix + value);
    }
}
