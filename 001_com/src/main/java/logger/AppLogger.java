package logger;

import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;

/**
 * The app's loggers under the names these callers use.
 */
public final class AppLogger {
    public static final Logger2 BASIC = NoteLoggers.untitledLogger;
    public static final Logger2 DEFAULT = NoteLoggers.defaultLogger;
    public static final Logger2 THIRD_LOG = NoteLoggers.thirdLogLogger;

    private AppLogger() {
    }
}
