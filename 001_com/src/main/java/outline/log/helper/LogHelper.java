package outline.log.helper;

import com.oplus.note.logger.Logger2;

/**
 * Logs a prefix followed by a value as an error under the given tag.
 * Logs a prefix followed by a value at the given level and tag.
 */
public final class LogHelper {
    private LogHelper() {
    }

    public static void error(String prefix, Object value, Logger2 logger, String tag) {
        logger.error(tag, prefix + value);
    }

    public static void logMessage(String prefix, Object value, Logger2 logger, String tag) {
        logger.error(tag, prefix + value);
    }

    public static void logValue(String prefix, Object value, Logger2 logger, int level, String tag) {
        logger.log(level, tag, prefix + value);
    }
}
