package androidx.activity;

import com.oplus.note.logger.Logger2;

/**
 * Outlined logging: appends a value to a message that is being built and logs the line.
 */
public final class k {
    private k() {
    }

    public static void c(StringBuilder builder, int value, Logger2 logger, int level, String tag) {
        logger.log(level, tag, builder.append(value).toString());
    }
}
