package ocr.base.util.log;

import android.util.Log;

/**
 * Outlined logging of the OCR client: writes the message under the tag at the given priority.
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    public static void logError(String message, Throwable error) {
        Log.e("OcrClient", message, error);
    }
}
