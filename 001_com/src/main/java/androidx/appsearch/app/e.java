package androidx.appsearch.app;

import com.oplus.note.logger.Logger2;

/**
 * The app's outlined logging helper (a shrinker's name): c logs a fixed prefix followed by one value.
 */
public final class e {
    private e() {
    }

    /** A builder started with a label and a text, then a label, a value and the label after it. */
    public static StringBuilder b(String start, String text, String middle, int value, String end) {
        return new StringBuilder(start).append(text).append(middle).append(value).append(end);
    }

    /** Logs prefix + value at the given level under the tag. */
    public static void c(String prefix, Object value, Logger2 logger, int level, String tag) {
        logger.log(level, tag, prefix + value);
    }
}
