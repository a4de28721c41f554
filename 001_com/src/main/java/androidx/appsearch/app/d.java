package androidx.appsearch.app;

import com.oplus.note.logger.Logger2;

/**
 * The app's outlined log helpers (a shrinker's name): b logs a message and the error's message as
 * an error; c adds two labelled numbers to a message being built.
 */
public final class d {
    private d() {
    }

    public static void b(Throwable error, StringBuilder message, Logger2 logger, String tag) {
        message.append(error.getMessage());
        logger.error(tag, message.toString());
    }

    public static void c(StringBuilder message, int first, String label, int second, String tail) {
        message.append(first).append(label).append(second).append(tail);
    }
}
