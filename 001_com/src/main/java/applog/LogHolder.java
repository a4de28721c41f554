package applog;

import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;

/**
 * The app's general loggers under the names these callers use.
 */
public final class LogHolder {
    public static final Logger2 general = NoteLoggers.untitledLogger;
    public static final Logger2 secondary = NoteLoggers.untitledLogger;

    private LogHolder() {
    }
}
