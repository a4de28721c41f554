package androidx.constraintlayout.core;

import java.io.File;

/**
 * File helper shared by the app's modules.
 */
public final class PathCheck {
    private PathCheck() {
    }

    /**
     * Whether a file or folder stands at the path; false for an empty path.
     */
    public static boolean exists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }
}
