/*
 * Reads Android system properties through the hidden android.os.SystemProperties.get method, which
 * is looked up once by reflection and cached.
 */
package com.platform.account.net.utils;

import java.lang.reflect.Method;

import com.platform.account.net.log.CloudLogger;

/**
 * 系统属性工具类
 */
public final class SystemPropertyUtils {

    /**
     * 获取系统属性
     */
    public volatile static Method methodCache;

    /**
     * 获得系统属性
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return 系统属性
     */
    public static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            // Double-checked locking: the volatile field makes the cached Method visible to other
            // threads once it is set, and the lock lets only one thread at a time perform the
            // lookup.
            if (methodCache == null) {
                synchronized (SystemPropertyUtils.class) {
                    if (methodCache == null) {
                        Class<?> systemPropertiesClz = Class.forName("android.os.SystemProperties");
                        methodCache = systemPropertiesClz.getDeclaredMethod("get", String.class, String.class);
                    }
                }
            }
            // get is static, so the receiver is null. Any Throwable, including a missing class or
            // blocked access, leaves the default value as the result.
            value = (String) methodCache.invoke(null, key, defaultValue);
        } catch (Throwable throwable) {
            CloudLogger.logError("SystemPropertyUtils", throwable.toString());
        }
        return value;
    }
}
