package androidx.coordinatorlayout.widget;

import android.util.Log;

/**
 * Log helper shared by the web view SDK's parts: one failure, told as a message and what went wrong.
 */
public final class a_2 {
    private a_2() {
    }

    /**
     * Logs message + value as an error under tag.
     */
    public static void d(String message, Object value, String tag) {
        Log.e(tag, message + value);
    }

    /**
     * Logs message + error as an error of the app's logger under tag.
     */
    public static void c(String message, Throwable error, com.oplus.note.logger.Logger2 logger, String tag) {
        logger.error(tag, message + error);
    }

    /**
     * first, separator and second joined, as a cache key.
     */
    public static String b(String first, char separator, String second) {
        return first + separator + second;
    }
}
