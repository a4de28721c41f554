package h8;

import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;

/**
 * The logger that the toolbar animations write to.
 */
public final class LogHolder {
    public static final Logger2 log = NoteLoggers.untitledLogger;

    private LogHolder() {
    }
}
