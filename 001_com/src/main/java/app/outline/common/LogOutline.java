package app.outline.common;

import com.oplus.note.logger.Logger2;

/**
 * Logs a prefix followed by a value as an error under the given tag.
 */
public final class LogOutline {
    private LogOutline() {
    }

    public static void logWithMessage(String prefix, Object value, Logger2 logger, String tag) {
        logger.error(tag, prefix + value);
    }
}
