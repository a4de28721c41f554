package androidx.constraintlayout.core;

import java.io.File;

/**
 * Whether a file stands at a path.
 */
public final class FileChecker {
    private FileChecker() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
