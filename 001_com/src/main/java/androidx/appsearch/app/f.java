package androidx.appsearch.app;

import com.oplus.note.logger.NoteLoggers;

/**
 * The app's outlined helpers (a shrinker's name): a centres a height in the view, taking the content
 * offset along; b and c build and log messages that end in a number.
 */
public final class f {
    private f() {
    }

    /** The offset that puts an item of the given height in the middle of the view: (view - item) / parts + offset. */
    public static float a(int viewHeight, float itemHeight, float parts, float offset) {
        return (viewHeight - itemHeight) / parts + offset;
    }

    /** The message: the prefix, the number, then the suffix. */
    public static String b(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    /** Logs the message ended by the number at debug level under the given tag. */
    public static void c(String message, int value, String tag) {
        NoteLoggers.untitledLogger.log(3, tag, message + value);
    }
}
