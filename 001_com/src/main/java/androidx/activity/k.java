package androidx.activity;

import com.oplus.note.logger.Logger2;

/**
 * The app's outlined logging helper (a shrinker's name): ends a message with a number and logs it.
 */
public final class k {
    private k() {
    }

    /** Appends the value to the message and logs it at the given level under the given tag. */
    public static void c(StringBuilder message, int value, Logger2 logger, int level, String tag) {
        message.append(value);
        logger.log(level, tag, message.toString());
    }
}
