/*
 * Static helpers that report device and app details for cloud sync: Android and OS version, model,
 * default locale, app version code, package name and the current system user id. getDeviceIMEI
 * builds a per-user device id from the GUID stored by setGuid and caches it in a static field once
 * it is non-empty, so setGuid must run first if a real id is wanted. That path needs
 * AndroidVersionUtils.isHigherAndroidQ() to return true and throws otherwise.
 */
package com.oplus.cloud.status;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.nearme.note.util.AndroidVersionUtils;
import com.oplus.cloud.utils.PrefUtils;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.osdk.proxy.OplusBuildProxy;

import java.util.Locale;

public class Device {
    private static final String TAG = "Device";
    private static String sImei;
    private static String sDeviceImei;
    private static String mGuid;

    private static final int CLOUD_PER_USER_RANGE = 100000;
    private static final String CLOUD_ENCRYPT_IMEI_PRE = "SHA-";
    private static final String CLOUD_OPEN_ID_PRE = "OPENID-";

    /**
     * Writes an empty string to the key_devices_id preference; the static sDeviceImei cache kept
     * by getDeviceIMEI is not changed here.
     */
    public static void clearDeviceIMEICache(Context context) {
        PrefUtils.putString(context, "key_devices_id", "");
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOSVersion() {
        return OplusBuildProxy.INSTANCE.getStringOrDefault("");
    }

    /**
     * Integer division of the process uid by the range, so uid 1010123 gives user 10 and uid 10123
     * gives user 0.
     */
    public static int getCurrentSystemUserId() {
        // Each system user owns a block of CLOUD_PER_USER_RANGE uids.
        int currentUserId = android.os.Process.myUid() / CLOUD_PER_USER_RANGE;
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getCurrentSystemUserId() systemUserId = " + currentUserId);
        return currentUserId;
    }

    public static String getGuid() {
        return mGuid;
    }

    /**
     * Shared by all callers; getDeviceIMEI reads it only while its cache is still empty.
     */
    public static void setGuid(String guid) {
        mGuid = guid;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceIMEI(Context context) {
        // An empty cache counts as a miss, so the id is rebuilt on each call until a GUID is
        // present.
        if (!TextUtils.isEmpty(sDeviceImei)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "cached IMEI length = " + sDeviceImei.length());
            return sDeviceImei;
        }
        String imei = "";
        if (AndroidVersionUtils.isHigherAndroidQ()) {
            if (!TextUtils.isEmpty(mGuid)) {
                // For GUID abc under user 0 this yields OPENID-abc-0.
                imei = CLOUD_OPEN_ID_PRE + mGuid + '-' + getCurrentSystemUserId();
            }
            sDeviceImei = imei;
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "imei length = " + sDeviceImei.length());
            return sDeviceImei;
        }
        // Reached only when the version check returns false; no id is produced then.
        throw new UnsupportedOperationException("getDeviceIMEI is not supported on Android Q or before");
    }

    public static String getLanguage() {
        return Locale.getDefault().toString();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getAPPVersion(Context context) {
        return Integer.toString(getAPPVersionCode(context));
    }

    /**
     * Returns -1 when no package manager is available or the package lookup fails, so
     * getAPPVersion then yields the string -1.
     */
    private static int getAPPVersionCode(Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        if (pm == null) {
            return -1;
        }
        int versionCode = -1;
        try {
            versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            NoteLoggers.untitledLogger.error(TAG, "getAPPVersionCode catch = " + e);
        }
        return versionCode;
    }

    /**
     * Follows getAPPVersionCode but falls back to an empty string in both failure cases.
     */
    public static String getAPPPackageName(Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        if (pm == null) {
            return "";
        }
        String packageName = "";
        try {
            packageName = pm.getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            NoteLoggers.untitledLogger.error(TAG, "getAPPPackageName catch = " + e);
        }
        return packageName;
    }
}
