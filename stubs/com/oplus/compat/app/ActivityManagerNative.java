// Stand-in for the compat library's com.oplus.compat.app.ActivityManagerNative: the current user as the platform
// reports it.
package com.oplus.compat.app;

import android.app.ActivityManager;

public final class ActivityManagerNative {
    private ActivityManagerNative() {
    }

    public static int getCurrentUser() {
        return ActivityManager.getCurrentUser();
    }
}
