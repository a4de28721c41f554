/*
 * Looks up the installed version code of a named package through PackageManager and falls back to
 * DEFAULT_VERSION when the lookup fails.
 */
package com.platform.account.net.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.platform.account.net.log.CloudLogger;

/**
 * 应用版本工具类
 */
public final class AppVersionUtil {

    /**
     * 默认版本号
     */
    public static final int DEFAULT_VERSION = 0;

    // 类加载时解码的字符串，结果未使用
    static {
        StringUtil.normalize("");
        StringUtil.normalize("");
        StringUtil.normalize("");
        StringUtil.normalize("");
        StringUtil.normalize("");
        StringUtil.normalize("");
        StringUtil.normalize("");
        StringUtil.normalize("");
        StringUtil.normalize("");
    }


    /**
     * 获得应用版本号
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 应用版本号
     */
    public static int getVersionCode(Context context,
                                     String packageName) {
        int versionCode = DEFAULT_VERSION;
        // This call is outside the try, so a null context throws instead of returning the default.
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName,
                    0);
            versionCode = packageInfo.versionCode;
        } catch (Exception exception) {
            // Covers NameNotFoundException for a package that is not installed, after which the
            // method returns 0.
            CloudLogger.logError("",
                    exception.toString());
        }
        return versionCode;
    }

}
