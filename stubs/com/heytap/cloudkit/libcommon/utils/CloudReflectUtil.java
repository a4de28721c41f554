// Stand-in for the CloudKit SDK's reflection helpers (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.utils;

import com.heytap.cloudkit.libcommon.log.CloudLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/** Every failure is logged and gives null. */
public final class CloudReflectUtil {
    private static final String TAG = "CloudReflectUtil";

    private CloudReflectUtil() {
    }

    private static Class<?>[] types(Class<?>[] types) {
        return types == null ? new Class<?>[0] : types;
    }

    public static Object invokeStatic(String className, String methodName, Class<?>[] types, Object[] args) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName, types(types));
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (Throwable e) {
            CloudLog.error(TAG, "invokeStatic " + className + "." + methodName + " failed " + e);
            return null;
        }
    }

    public static Object invokeMethod(Object target, String methodName, Class<?>[] types, Object[] args) {
        if (target == null) {
            return null;
        }
        try {
            Method method = target.getClass().getMethod(methodName, types(types));
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Throwable e) {
            CloudLog.error(TAG, "invokeMethod " + methodName + " failed " + e);
            return null;
        }
    }

    public static Object newInstance(String className, Class<?>[] types, Object[] args) {
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(types(types));
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Throwable e) {
            CloudLog.error(TAG, "newInstance " + className + " failed " + e);
            return null;
        }
    }
}
