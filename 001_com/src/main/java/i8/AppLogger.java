package i8;

import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;

/**
 * The app's default logger under the name these callers use.
 */
public final class AppLogger {
    public static final Logger2 DEFAULT = NoteLoggers.defaultLogger;

    private AppLogger() {
    }
}
