package com.oplus.epona;

import android.content.Context;

/**
 * Short-named package checks.
 */
public final class e {
    private e() {
    }

    /** Whether the package is installed but turned off. */
    public static boolean e(Context context, String packageName) {
        return EponaModuleChecker.isPackageDisabled(context, packageName);
    }

    /** Whether the package is installed. */
    public static boolean f(Context context, String packageName) {
        return EponaModuleChecker.isPackageInstalled(context, packageName);
    }
}
