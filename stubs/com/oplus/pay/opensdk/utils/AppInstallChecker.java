// Stand-in for the pay SDK's app checks (outside SDK, not in the tree).
package com.oplus.pay.opensdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class AppInstallChecker {
    private AppInstallChecker() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The calling app, as the pay app knows it: its package name.
     */
    public static String getSource(Context context) {
        return context.getPackageName();
    }
}
