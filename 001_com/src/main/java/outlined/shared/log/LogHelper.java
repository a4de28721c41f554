package outlined.shared.log;

import androidx.startup.Initializer;
import com.oplus.note.logger.Logger2;
import java.util.ArrayList;
import java.util.List;

/**
 * Logs a message and hands back an empty dependency list.
 */
public final class LogHelper {
    private LogHelper() {
    }

    public static List<Class<? extends Initializer<?>>> logAndReturnList(Logger2 logger, int level, String tag, String message) {
        logger.log(level, tag, message);
        return new ArrayList<>();
    }
}
