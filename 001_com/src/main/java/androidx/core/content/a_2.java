package androidx.core.content;

import com.oplus.note.logger.Logger2;

/**
 * The app's outlined log call: a message made of a fixed prefix and one value, at the given level.
 */
public final class a_2 {
    private a_2() {
    }

    public static void d(String prefix, Object value, Logger2 logger, int level, String tag) {
        logger.log(level, tag, prefix + value);
    }
}
