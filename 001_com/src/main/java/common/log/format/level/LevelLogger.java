package common.log.format.level;

import com.oplus.note.logger.Logger2;

/**
 * Logs a prefix followed by a value at the given level and tag.
 */
public final class LevelLogger {
    private LevelLogger() {
    }

    public static void logValue(String prefix, Object value, Logger2 logger, int level, String tag) {
        logger.log(level, tag, prefix + value);
    }
}
