package androidx.constraintlayout.motion.widget;

import android.util.Log;

/**
 * Logs a failure: its label and message, at error level.
 */
public final class d {
    private d() {
    }

    public static void c(String label, String message, String tag) {
        Log.e(tag, label + message);
    }
}
