package logging;

import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;

/**
 * The app's loggers under the names these callers use: the general one, the cloud sync one, and
 * the two that skin downloads write to.
 */
public final class LogHolder {
    public static final Logger2 logger = NoteLoggers.untitledLogger;
    public static final Logger2 log = NoteLoggers.cloudKitLogger;
    public static final Logger2 mainLogger = NoteLoggers.untitledLogger;
    public static final Logger2 detailLogger = NoteLoggers.untitledLogger;

    private LogHolder() {
    }
}
