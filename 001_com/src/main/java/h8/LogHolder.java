package h8;

import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;

/**
 * The logger that the toolbar animations write to.
 */
public final class LogHolder {
    public static final Logger2 log = NoteLoggers.untitledLogger;
    public static final Logger2 logger = log;

    private LogHolder() {
    }
}
