package frozen;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Tells whether the system has frozen an installed app. On this platform a frozen app is one
 * the package manager has suspended.
 */
public final class AppFrozenUtils {
    private AppFrozenUtils() {
    }

    public static boolean isAppFrozen(Context context, ApplicationInfo info) {
        return info != null && (info.flags & ApplicationInfo.FLAG_SUSPENDED) != 0;
    }
}
