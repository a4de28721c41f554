/*
 * Static helpers that locate the cloud app and turn implicit intents into explicit ones.
 * getCloudPackageName prefers the current cloud package and falls back to a legacy name built and
 * cached by getOldPkg. It returns an empty string when neither is installed. Both intent
 * converters require exactly one matching service: one copies the implicit intent and adds the
 * component, the other wraps it in a PendingIntent extra. The query helpers report whether any
 * component answers an intent.
 */
package com.heytap.cloud.sdk.base;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import java.util.List;

public class CloudBaseUtils {

    private static final String TAG = "CloudBaseUtils";
    private static String OLD_PACKAGE = "";
    private static String NESTED_INSTANT_EXTRA = "NESTED_INSTANT_EXTRA";

    /**
     * Zero matches and more than one match both give null, so an ambiguous intent is never pinned
     * to one service. The copy keeps the original action, data and extras.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        // 校验传入的参数的有效性
        if (implicitIntent == null || context == null) {
            return null;
        }
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    /**
     * Unlike the plain variant, the returned intent carries none of the original action or extras.
     * The implicit intent travels only inside an immutable PendingIntent stored under
     * NESTED_INSTANT_EXTRA. With FLAG_UPDATE_CURRENT and request code 0, an existing matching
     * PendingIntent has its extras replaced instead of a new one being created.
     */
    public static Intent createExplicitFromImplicitPdIntent(Context context, Intent implicitIntent) {
        // 校验传入的参数的有效性
        if (implicitIntent == null || context == null) {
            return null;
        }
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, implicitIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent explicitIntent = new Intent();
        explicitIntent.putExtra(NESTED_INSTANT_EXTRA, pendingIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    /**
     * Returns the package name of the cloud application
     */
    public static String getCloudPackageName(Context ctx) {
        // A null context gives null, while a missing app gives an empty string; makeCommonIntent
        // treats the empty string as no cloud app.
        if (ctx == null) {
            CloudLogUtils.e(TAG, "getCloudPackageName. context == null");
            return null;
        }
        String pkgName= "com.heytap.cloud";
        if (!isPackageInstalled(ctx, "com.heytap.cloud")) {
            pkgName= getOldPkg();
            if (!isPackageInstalled(ctx, pkgName)) {
                pkgName= "";
            }
        }
        return pkgName;
    }

    /**
     * Built once from a reversed literal and kept in OLD_PACKAGE; later calls return the cached
     * value.
     */
    private static String getOldPkg() {
        if (!TextUtils.isEmpty(OLD_PACKAGE)) {
            return OLD_PACKAGE;
        }
        //拼装老旧包名: com.****.cloud
        StringBuilder pkgName = new StringBuilder("soroloc");
        OLD_PACKAGE = "com."+pkgName.reverse()+".cloud";
        return OLD_PACKAGE;
    }

    public static boolean isIntentExistingActivity(Context context, Intent intent) {
        if (intent == null || context == null) {
            return false;
        }
        return context.getPackageManager().queryIntentActivities(intent, 65536).size() > 0;
    }

    /**
     * Sets the package on the caller's own intent object, so the caller still sees that change
     * after the call.
     */
    public static boolean isIntentExistingBroadcastReceiver(Context context, Intent intent) {
        if (intent == null || context == null) {
            return false;
        }
        intent.setPackage("com.heytap.cloud");
        return context.getPackageManager().queryBroadcastReceivers(intent, 65536).size() > 0;
    }

    /**
     * If the specified package name is installed
     *
     * @return true is installed
     */
    public static boolean isPackageInstalled(Context ctx, String packageName) {
        // Only NameNotFoundException is caught; it is logged and turned into false.
        PackageManager pm = ctx.getPackageManager();
        boolean installed = false;
        try {
            //获取application信息
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            CloudLogUtils.e(TAG, "isPackageInstalled failed. error = " + e.getMessage());
            installed = false;
        }
        return installed;
    }
}
