// Stand-in for the system API SDK's activity manager (outside SDK, not in the tree): on the OS versions the SDK
// serves, the current user as the platform reports it.
package com.briberen.sysapi.app;

import android.app.ActivityManager;

import com.briberen.sysapi.utils.util.OsVersionChecker;

public final class ActivityManagerNative {
    private ActivityManagerNative() {
    }

    public static int getCurrentUser() {
        OsVersionChecker.ensureOsVersionSupported();
        return ActivityManager.getCurrentUser();
    }
}
