package logging;

import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;

/**
 * The app's general logger under the name these callers use.
 */
public final class AppLogger {
    public static final Logger2 logger = NoteLoggers.untitledLogger;

    private AppLogger() {
    }
}
