/*
 * Answers questions about installed apps through PackageManager: whether a package is present or
 * enabled, which version it has, whether the settings app is new enough to need password
 * verification, and whether an intent action resolves to an activity. Each method is an
 * independent static lookup. Failed lookups become false or -1, though the methods catch different
 * ranges of exceptions.
 */
package com.nearme.note.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.note.logger.NoteLoggers;

public class DeviceInfoUtils {
    private static final String SETTINGS_PACKAGE_NAME = "com.android.settings";
    public static final int BUILD_VERSION_CODES_N = 24;
    public static final int BUILD_VERSION_CODES_O = 26;
    private static final int NEW_SETTINGS_VERSION_CODE = 115;

    private static final String TAG = "DeviceInfo";
    public static final String OLD_SYNC_PACKAGE_NAME = "com.nearme.sync";
    private static final String CLOUD_SERVICE_REMOTE_SERVICE = "RemoteNoteSyncAgent";
    private static final int INVALID_VERSION_CODE = -1;

    /**
     * True whenever getPackageInfo returns without throwing. Any exception, including a missing
     * package or a null context, is logged and gives false.
     */
    public static boolean isAvailable(Context context, String pkgName) {
        PackageInfo packInfo = null;
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            packInfo = pm.getPackageInfo(pkgName, 0);
            return true;
        } catch (Exception e) {
            NoteLoggers.untitledLogger.errorWithThrowable("DeviceInfo", "isAvailable: failed to check package availability - " + pkgName, e);
            return false;
        }
    }

    /**
     * Rejects a null context or an empty name up front. A missing package gives false; exceptions
     * other than NameNotFoundException propagate.
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            NoteLoggers.untitledLogger.error("DeviceInfo", "isAppInstalled input parameter error");
            return false;
        }
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            if (packageInfo != null) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The int versionCode, or -1 for a null context or a package that is not found; the not-found
     * case is not logged.
     */
    public static int getTargetVersionCode(Context context, String pkgName) {
        PackageInfo pi = null;
        if (context == null) {
            return -1;
        }
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            pi = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pi == null ? -1 : pi.versionCode;
    }

    /**
     * A settings package below version 115, or one not found (-1), counts as old.
     */
    private static boolean hasNewSettings(Context context) {
        int versionCode = getTargetVersionCode(context, "com.android.settings");
        return versionCode >= 115;
    }

    public static boolean needVerifyPassword(Context context) {
        return hasNewSettings(context);
    }

    /**
     * Reads the long version code, passing flag 128. Any failure, including a null context, gives
     * -1L.
     */
    public static long getPkgVersionCode(Context context, String pkgName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 128);
            long versionCode = packageInfo.getLongVersionCode();
            return versionCode;
        } catch (Exception e) {
            NoteLoggers.untitledLogger.error("DeviceInfo", "getPkgVersionCode() exception=" + e);
            return -1L;
        }
    }

    /**
     * A missing package gives false; other exceptions propagate.
     */
    public static boolean isPackageEnabled(Context context, @NonNull String packageName) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
            return applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            NoteLoggers.untitledLogger.error("DeviceInfo", "isPackageEnabled e = " + e.getMessage());
            return false;
        }
    }

    /**
     * True when at least one activity can handle an intent with this action; the ResolveInfo made
     * here only marks that result as non-null. Null or empty input and any exception give false.
     */
    public static boolean checkActionIsSupport(Context context, String value) {
        if (context == null || TextUtils.isEmpty(value)) {
            NoteLoggers.untitledLogger.error("DeviceInfo", "checkActionIsSupport input param error!");
            return false;
        }
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            Intent intent = new Intent(value);
            ResolveInfo resolveInfo = intent.resolveActivity(pm) != null ? new ResolveInfo() : null;
            if (resolveInfo != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            NoteLoggers.untitledLogger.errorWithThrowable("DeviceInfo", "checkActionIsSupport: failed to check action support - " + value, e);
            return false;
        }
    }
    /**
     * Checks presence through getApplicationInfo. Null or empty names give false before any
     * lookup, and each checked name is logged at error level. Only NameNotFoundException is
     * caught.
     */
    public static boolean isPackageExist(Context context, String packageName){
        if(packageName == null || "".equals(packageName)){
            return false;
        }
        NoteLoggers.untitledLogger.error("DeviceInfo", "packageName:" + packageName);
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,0);
            if(applicationInfo != null) {
                return  true;
            }else {
                return false;
            }
        }catch (PackageManager.NameNotFoundException e) {
            NoteLoggers.untitledLogger.error("DeviceInfo", "e:" + e.getMessage());
            return false;
        }
    }
}
