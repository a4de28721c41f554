package common.log.format;

import com.oplus.note.logger.Logger2;

/**
 * Logs a prefix followed by a value as an error under the given tag.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void logError(String prefix, Object value, Logger2 logger, String tag) {
        logger.error(tag, prefix + value);
    }
}
