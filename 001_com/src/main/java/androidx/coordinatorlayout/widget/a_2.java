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
}
