/*
 * Calls one-String-argument setters by reflection. setProperty builds a setter name, obtains the
 * Method through getCachedMethod and invokes it with the value. Looked-up Methods are kept in
 * METHOD_CACHE, keyed by simple class name and method name.
 */
package com.oplus.omes.pcc.ssdk.util;

import com.oplus.omes.pcc.ssdk.exception.DataRecognizedException;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ReflectionUtil {
    public static final ConcurrentHashMap METHOD_CACHE;
    public static final boolean CACHE_ENABLED;

    static {
        new ConcurrentHashMap(32, 0.75f);
        METHOD_CACHE = new ConcurrentHashMap(32, 0.75f);
        CACHE_ENABLED = true;
    }

    public static Method getCachedMethod(Class cls, String methodName) throws NoSuchMethodException {
        // The key uses the simple class name, so Foo and setName give "Foo_setName", and
        // same-named classes in different packages share an entry.
        String cacheKey = cls.getSimpleName() + "_" + methodName;
        ConcurrentHashMap concurrentHashMap = METHOD_CACHE;
        if (!CACHE_ENABLED || !concurrentHashMap.containsKey(cacheKey)) {
            // Only public methods taking exactly one String are found. If two threads race,
            // putIfAbsent keeps the first holder.
            Method method = cls.getMethod(methodName, String.class);
            MethodHolder methodHolder = new MethodHolder(method);
            if (CACHE_ENABLED) {
                concurrentHashMap.putIfAbsent(cacheKey, methodHolder);
            }
            return method;
        }
        return ((MethodHolder) concurrentHashMap.get(cacheKey)).method;
    }

    public static boolean setProperty(Object obj, String propertyName, String value) {
        try {
            String setterName = "set" + SdkConfigUtil.capitalize(propertyName);
            getCachedMethod(obj.getClass(), setterName).invoke(obj, value);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        } catch (Exception e) {
            throw new DataRecognizedException(e);
        }
    }
}
