package logger;

import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;

/**
 * The app's loggers under the names these callers use: the general one, the error one, the cloud
 * control one and the to-do sync one.
 */
public final class LogHolder {
    public static final Logger2 instance = NoteLoggers.untitledLogger;
    public static final Logger2 errorLogger = NoteLoggers.untitledLogger;
    public static final Logger2 log = NoteLoggers.untitledLogger;
    public static final Logger2 logger = NoteLoggers.cloudKitLogger;

    private LogHolder() {
    }
}
