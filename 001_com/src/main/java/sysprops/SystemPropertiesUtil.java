package sysprops;

import android.os.SystemProperties;

/**
 * Outlined system property read.
 */
public final class SystemPropertiesUtil {
    private SystemPropertiesUtil() {
    }

    /** The system property {@code key}, or {@code def} when it is not set. */
    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }
}
