package properties;

import android.os.SystemProperties;

/**
 * Reads a system property, or the default when it is unset.
 */
public final class SystemProperty {
    private SystemProperty() {
    }

    public static String get(String key, String defaultValue) {
        return SystemProperties.get(key, defaultValue);
    }
}
