/*
 * Returns a built-in version string, filling the static field on the first call and again whenever
 * it has been set to null or empty.
 */
package com.galnolia.penengine.sdk.engine;

import android.text.TextUtils;

/**
 * 备注 : 获取版本号
 */
public class Version {
    public static String versionName = "";

    public static String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            versionName = "HWEA006SN-V6.4.3.273.T048cf314.20260326.0_hotfix_6_4_3_ACME";
        }
        return versionName;
    }
}
