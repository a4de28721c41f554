// Stand-in for the account SDK's package info helper (outside SDK, not in the tree): the version name
// of an installed package, empty when the package or its version name is not found.
package com.platform.usercenter.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AcApkInfoHelper {
    private AcApkInfoHelper() {
    }

    public static String getVersionName(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
