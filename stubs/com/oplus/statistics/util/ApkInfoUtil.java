// Stand-in for com.oplus.statistics.util.ApkInfoUtil: reads the version the statistics SDK reports from a PackageInfo.
package com.oplus.statistics.util;

import android.content.pm.PackageInfo;

public final class ApkInfoUtil {
    private ApkInfoUtil() {
    }

    public static String readFromPackageInfo(PackageInfo info) {
        return info.packageName + " " + info.versionName + " (" + info.getLongVersionCode() + ")";
    }
}
