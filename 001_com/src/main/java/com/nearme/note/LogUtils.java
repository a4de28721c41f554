package com.nearme.note;

import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;

/**
 * Logging shortcuts: a prefix and one value logged at the given level, and errors with their
 * cause.
 */
public final class LogUtils {
    public static final String TAG = "Notes";

    private LogUtils() {
    }

    public static void logWithCount(String prefix, int count, Logger2 logger, int level, String tag) {
        logger.log(level, tag, prefix + count);
    }

    public static void logD(String prefix, Object value, Logger2 logger, int level, String tag) {
        logger.log(level, tag, prefix + value);
    }

    public static void logE(String prefix, Object value, Logger2 logger, int level, String tag) {
        logger.log(level, tag, prefix + value);
    }

    public static void e(String tag, String message, Throwable throwable) {
        NoteLoggers.untitledLogger.errorWithThrowable(tag, message, throwable);
    }
}
