package androidx.constraintlayout.core;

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
}
