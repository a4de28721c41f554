/*
 * Looks up an Android system property by loading android.os.SystemProperties through reflection
 * and calling its get(String, String) with an empty default. The Class object is cached in a
 * static field after the first successful load, while the Method is looked up again on every call.
 * A missing class or a failed invocation is logged and yields an empty string.
 */
package com.heytap.mspsdk.util;

import com.heytap.mspsdk.log.MspLog;

import java.lang.reflect.Method;

/**
 * Reads Android system properties via reflection.
 */
public final class SystemPropertyReader {
    private static final String TAG = "SystemPropertyReflect";
    public static Class<?> systemPropertiesClass;

    public static String getProperty(final String key) {
        if (systemPropertiesClass == null) {
            try {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
            } catch (ClassNotFoundException e) {
                MspLog.w(TAG, e.getMessage());
            }
            if (systemPropertiesClass == null) {
                return "";
            }
        }
        try {
            Method get = systemPropertiesClass.getMethod("get",
                new Class<?>[]{String.class, String.class});
            return (String) get.invoke(null, key, "");
        } catch (Throwable e) {
            MspLog.w(TAG, e.getMessage());
        }
        return "";
    }
}
