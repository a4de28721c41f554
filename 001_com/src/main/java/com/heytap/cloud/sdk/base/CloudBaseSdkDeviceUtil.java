/*
 * Package checks used to decide whether the cloud service package can be relied on.
 * isCloudServiceLegal is true only when that package is installed and also carries the system-app
 * flag. Both checks query PackageManager again on every call, with no caching.
 */
package com.heytap.cloud.sdk.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

class CloudBaseSdkDeviceUtil {

    private static String TAG = "DeviceUtil";

    private static final String CLOUDSERVICE_PKG = "com.heytap.cloud";

    public static boolean isCloudServiceLegal(Context context) {
        boolean cloudServiceLegal = isPackageInstalled(context, CLOUDSERVICE_PKG )
                && isSystemApp(context, CLOUDSERVICE_PKG);
        CloudLogUtils.i(TAG, "cloudServiceLegal:" + cloudServiceLegal);
        return cloudServiceLegal;
    }

    /**
     * Any exception from the lookup, not just a missing package, is reported as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Returns false for a null context, an empty name, a package that cannot be found, or one
     * whose flags lack FLAG_SYSTEM.
     */
    public static boolean isSystemApp(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            ApplicationInfo ai;
            try {
                ai = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "isSystemApp NameNotFoundException, packageName is " + packageName + " return false");
                return false;
            }

            if (ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                Log.d(TAG, " " + packageName + " is system app");
                return true;
            }
        }

        Log.d(TAG, " " + packageName + " is not system app");
        return false;
    }

    public CloudBaseSdkDeviceUtil() {}
}
