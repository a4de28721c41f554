package common;

import android.util.Log;
import com.oplus.note.logger.NoteLoggers;

/**
 * Logs a message made of a fixed prefix and one value.
 */
public final class MessageLogger {
    private MessageLogger() {
    }

    public static void log(String prefix, Object value, String tag) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, tag, prefix + value);
    }

    public static void logDebug(String prefix, String value, String tag) {
        log(prefix, value, tag);
    }

    public static void logError(String prefix, Object value, String tag) {
        NoteLoggers.untitledLogger.error(tag, prefix + value);
    }
}
