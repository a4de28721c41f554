package outline.core.util.log;

import android.util.Log;
import com.oplus.note.logger.NoteLoggers;

/**
 * Logs a prefix followed by a boolean value at debug level under the given tag.
 */
public final class DebugLogHelper {
    private DebugLogHelper() {
    }

    public static void logBoolean(String prefix, boolean value, String tag) {
        NoteLoggers.defaultLogger.log(Log.DEBUG, tag, prefix + value);
    }
}
