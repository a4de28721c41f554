/*
 * Reads an Android system property by reflection on android.os.SystemProperties. The looked-up
 * Method is cached in a volatile field with double-checked locking, so the lookup runs once across
 * threads.
 */
package com.platform.usercenter.common.util;

import java.lang.reflect.Method;

public class AcSystemPropertyUtils {

    private static final String TAG = "AcSystemPropertyUtils";
    private static volatile Method get;

    public static String get(String prop, String defaultvalue) {
        String value = defaultvalue;
        try {
            if (get == null) {
                synchronized (AcSystemPropertyUtils.class) {
                    if (get == null) {
                        get = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", new Class[]{String.class, String.class});
                    }
                }
            }
            // The method is static, so the receiver is null. Any Throwable, including a missing
            // class, is logged and the default value is returned.
            value = (String) get.invoke(null, new Object[]{prop, defaultvalue});
        } catch (Throwable e) {
            AcLogUtil.e(TAG, e.toString());
        }

        return value;
    }
}
