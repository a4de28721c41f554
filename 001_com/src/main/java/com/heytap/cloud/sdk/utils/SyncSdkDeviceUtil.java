/*
 * Package-manager checks that identify the cloud service app: whether a calling UID belongs to it,
 * and whether it is installed and flagged as a system app. isCloudServiceLegal combines
 * isPackageInstalled and isSystemApp. isCloudServiceLegal and isCloudServiceCall catch failures
 * and report them as false rather than throwing.
 */
package com.heytap.cloud.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.cloud.sdk.base.CloudLogUtils;

public class SyncSdkDeviceUtil {
    private static String TAG = "DeviceUtil";
    private static final String CLOUDSERVICE_PKG = "com.heytap.cloud";

    /**
     * 检测调用者的身份。如果是云服务，返回true。否则返回false
     */
    public static boolean isCloudServiceCall(Context context, int callingUid) {
        boolean fromSystemService = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            // A UID can be shared by several packages, so the call counts as the cloud service's
            // if any listed package matches; a UID with no packages gives null and false.
            String[] packages = packageManager.getPackagesForUid(callingUid);
            if (packages == null) {
                return fromSystemService;
            }
            for (String packageName : packages) {
                if (CLOUDSERVICE_PKG.equals(packageName)) {
                    fromSystemService = true;
                    break;
                }
            }
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "e:" + e);
        }
        return fromSystemService;
    }

    /**
     * 判断云服务是否存在且合法
     *
     * @return 返回true说明安装了云服务，且是系统应用
     */
    public static boolean isCloudServiceLegal(Context context) {
        boolean cloudServiceLegal = false;
        try {
            // Both lookups must succeed; any exception, including one from a null context, is
            // caught below and leaves the result false.
            if (isPackageInstalled(context, CLOUDSERVICE_PKG) && isSystemApp(context, CLOUDSERVICE_PKG)) {
                cloudServiceLegal = true;
            }
            CloudLogUtils.i(TAG, "cloudServiceLegal:" + cloudServiceLegal);
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "e:" + e);
        }
        return cloudServiceLegal;
    }

    /**
     * 检测apk是否安装
     *
     * @param context 上下文
     * @param packageName 包名，需要检测的包名
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Starts true and is cleared only when the lookup throws, such as NameNotFoundException
        // for a package that is not installed. A null context fails on getPackageManager before
        // the try, so that exception reaches the caller.
        boolean packageInstalled = true;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            packageInstalled = false;
        }
        return packageInstalled;
    }

    /**
     * 是否是系统应用
     *
     * @param context 上下文
     * @param packageName 包名
     */
    public static boolean isSystemApp(Context context, String packageName) {
        boolean isSystemApp = false;
        // A null context or empty name returns false without touching the package manager.
        if (context == null || TextUtils.isEmpty(packageName)) {
            Log.d(TAG, " " + packageName + " is not system app");
            return isSystemApp;
        }

        ApplicationInfo ai = null;
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            ai = packInfo.applicationInfo;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "isSystemApp NameNotFoundException, packageName is " + packageName + " return false");
            return isSystemApp;
        }
        // Only the FLAG_SYSTEM bit decides the result; a null applicationInfo or a clear bit gives
        // false.
        if (ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            Log.d(TAG, " " + packageName + " is system app");
            return true;
        }
        Log.d(TAG, " " + packageName + " is not system app");
        return isSystemApp;
    }
}
