package shared.outline.helpers.logging;

import com.oplus.note.logger.Logger2;

/**
 * Logs a message made of a fixed prefix and one value.
 */
public final class FlagLogHelper {
    private FlagLogHelper() {
    }

    public static void logJoined(String prefix, Object value, Logger2 logger, int level, String tag) {
        logger.log(level, tag, prefix + value);
    }
}
