package androidx.constraintlayout.core;

import com.oplus.note.logger.Logger2;

import java.io.File;

/**
 * File helpers shared by the app's modules.
 */
public final class a_2 {
    private a_2() {
    }

    /**
     * Whether a file or folder stands at the path; false for an empty path.
     */
    public static boolean e(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /**
     * Logs the prefix followed by the value, at the given level under the given tag.
     */
    public static void b(String prefix, Object value, Logger2 logger, int level, String tag) {
        logger.log(level, tag, prefix + value);
    }
}
