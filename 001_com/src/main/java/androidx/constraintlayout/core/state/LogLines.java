package androidx.constraintlayout.core.state;

import com.oplus.note.logger.Logger2;

/**
 * Outlined string building for log lines.
 */
public final class LogLines {
    private LogLines() {
    }

    /** Logs {@code message} and starts the next line with {@code next}. */
    public static StringBuilder logAndStart(Logger2 logger, int level, String tag, String message, String next) {
        logger.log(level, tag, message);
        return new StringBuilder(next);
    }
}
