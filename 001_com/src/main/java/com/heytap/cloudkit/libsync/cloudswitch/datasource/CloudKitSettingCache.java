/*
 * Static helpers that read and write string values in the device's system settings store through
 * DeviceInfo.SystemSettings and the content resolver. Numbers are stored as decimal strings and
 * parsed back with a caller-supplied fallback. Switch observers are registered on each setting's
 * own URI.
 */
package com.heytap.cloudkit.libsync.cloudswitch.datasource;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchObserver;
import com.oplus.providers.DeviceInfo;

public class CloudKitSettingCache {
    /**
     * Private constructor so the class is used only through its static methods.
     */
    private CloudKitSettingCache() {
    }

    public static String getString(Context context, String key) {
        return DeviceInfo.SystemSettings.getValue(context.getContentResolver(), key);
    }

    /**
     * A missing value (null) returns defaultValue; text that does not parse, such as "abc", is
     * logged and also returns defaultValue.
     */
    public static long getLong(Context context, String key,
                               long defaultValue) {
        long value = defaultValue;
        String stringValue = getString(context, key);
        if (stringValue != null) {
            try {
                value = Long.parseLong(stringValue);
            } catch (NumberFormatException e) {
                Log.e("AppSettings", "System getLong has Exception: " + e.toString());
            }
        }

        return value;
    }

    /**
     * Same fallback rules as getLong, so a value above the int range such as "3000000000" returns
     * defaultValue.
     */
    public static int getInt(Context context, String key,
                             int defaultValue) {
        int value = defaultValue;
        String stringValue = getString(context, key);
        if (stringValue != null) {
            try {
                value = Integer.parseInt(stringValue);
            } catch (NumberFormatException e) {
                Log.e("AppSettings", "System getInt has Exception: " + e.getMessage());
            }
        }

        return value;
    }

    /**
     * Returns whatever success flag DeviceInfo.SystemSettings.putValue reports.
     */
    public static boolean putString(Context context, String key,
                                    String value) {
        return DeviceInfo.SystemSettings.putValue(context.getContentResolver(), key, value);
    }

    public static boolean putInt(Context context, String key,
                                 int value) {
        return putString(context, key, Integer.toString(value));
    }

    public static boolean putLong(Context context, String key,
                                  long value) {
        return putString(context, key, Long.toString(value));
    }

    /**
     * Watches the settings URI with syncItem appended; notifyForDescendants is false, so only
     * changes to that exact URI notify the observer.
     */
    public static void registerSwitchObserver(Context context, String syncItem,
                                              CloudSwitchObserver observer) {
        context.getContentResolver().registerContentObserver(
                Uri.withAppendedPath(DeviceInfo.SystemSettings.CONTENT_URI, syncItem),
                false, observer);
    }

    public static void unRegisterSwitchObserver(Context context, CloudSwitchObserver observer) {
        context.getContentResolver().unregisterContentObserver(observer);
    }
}
