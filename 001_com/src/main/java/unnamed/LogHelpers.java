package unnamed;

import com.oplus.note.logger.Logger2;

/**
 * Log lines built from a prefix and a value (ThumbnailFactory's cache pool).
 */
public final class LogHelpers {
    private LogHelpers() {
    }

    public static void concatAndLog(String prefix, Object value, Logger2 logger, int level, String tag) {
        logger.log(level, tag, prefix + value);
    }
}
