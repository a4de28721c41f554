// Stand-in for com.oplus.statistics.util.VersionUtil: the log message for a package that is not installed.
package com.oplus.statistics.util;

import android.content.pm.PackageManager;

public final class VersionUtil {
    private VersionUtil() {
    }

    public static String formatNameNotFoundMessage(PackageManager.NameNotFoundException e) {
        return "package not found: " + e.getMessage();
    }
}
