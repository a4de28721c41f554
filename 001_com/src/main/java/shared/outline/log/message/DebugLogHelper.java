package shared.outline.log.message;

import com.oplus.note.logger.NoteLoggers;

/**
 * Logs a message made of a fixed prefix and one value, at debug level through the app's default logger.
 */
public final class DebugLogHelper {
    private DebugLogHelper() {
    }

    public static void logWithValue(String prefix, Object value, String tag) {
        NoteLoggers.defaultLogger.d(tag, prefix + value);
    }
}
