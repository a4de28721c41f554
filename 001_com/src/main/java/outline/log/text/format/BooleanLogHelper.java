package outline.log.text.format;

import com.oplus.note.logger.Logger2;

/**
 * Logs a prefix followed by a value at the given level and tag.
 */
public final class BooleanLogHelper {
    private BooleanLogHelper() {
    }

    public static void logWithFlag(String prefix, Object value, Logger2 logger, int level, String tag) {
        logger.log(level, tag, prefix + value);
    }
}
