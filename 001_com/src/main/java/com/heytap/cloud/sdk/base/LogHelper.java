package com.heytap.cloud.sdk.base;

import com.oplus.note.logger.Logger2;

/**
 * Logs a failure as a fixed prefix and the throwable, at the given level.
 */
public final class LogHelper {
    private LogHelper() {
    }

    public static void logThrowable(String prefix, Throwable throwable, Logger2 logger, int level, String tag) {
        logger.log(level, tag, prefix + throwable);
    }
}
