package outline.log.helper;

import com.oplus.note.logger.Logger2;

/**
 * Logs a message made of a fixed prefix and one value.
 */
public final class LogHelper {
    private LogHelper() {
    }

    public static void logMessage(String prefix, String value, Logger2 logger, String tag) {
        logger.error(tag, prefix + value);
    }

    public static void logValue(String prefix, Object value, Logger2 logger, int level, String tag) {
        logger.log(level, tag, prefix + value);
    }

    public static void error(String prefix, String value, Logger2 logger, String tag) {
        logger.error(tag, prefix + value);
    }
}
