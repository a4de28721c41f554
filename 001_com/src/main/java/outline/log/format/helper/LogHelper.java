package outline.log.format.helper;

import com.oplus.note.logger.Logger2;

/**
 * Logs a message made of a fixed prefix and one value.
 */
public final class LogHelper {
    private LogHelper() {
    }

    public static void logBoolean(String prefix, Object value, Logger2 logger, int level, String tag) {
        logger.log(level, tag, prefix + value);
    }
}
