package androidx.appcompat.app;

import com.oplus.note.logger.Logger2;

/**
 * Outlined helpers: four parts joined into one message; a labelled flag appended to a builder and
 * logged at a level.
 */
public final class d {
    private d() {
    }

    public static String b(String first, Object second, String third, Object fourth) {
        return first + second + third + fourth;
    }

    public static void e(StringBuilder builder, boolean flag, Logger2 logger, int level, String tag) {
        builder.append(flag);
        logger.log(level, tag, builder.toString());
    }
}
