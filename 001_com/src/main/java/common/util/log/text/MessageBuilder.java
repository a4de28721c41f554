package common.util.log.text;

import android.util.Log;
import com.oplus.note.logger.NoteLoggers;

/**
 * Logs a debug message made of a fixed prefix and one value.
 */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static void logValue(String prefix, Object value, String tag) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, tag, prefix + value);
    }
}
