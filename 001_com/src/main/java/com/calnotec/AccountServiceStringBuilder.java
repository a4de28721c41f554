package com.calnotec;

import com.oplus.note.logger.Logger2;

/**
 * Message builders shared by log calls: a prefix, a value and a suffix in one StringBuilder, or a
 * prefix and a message logged as an error with its throwable.
 */
public final class AccountServiceStringBuilder {
    private AccountServiceStringBuilder() {
    }

    public static StringBuilder create(String prefix, boolean value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static void logErrorWithThrowable(String prefix, String message, Logger2 logger, String tag, Throwable throwable) {
        logger.errorWithThrowable(tag, prefix + message, throwable);
    }
}
