/*
 * Wraps either a Class, for static calls, or an instance, and reflectively invokes a method named
 * getDeviceName on it. call takes parameter types from the runtime classes of its arguments. It
 * looks for an exact match among public methods, then among declared methods up the superclass
 * chain, and only then falls back to findMethod, which accepts assignable and boxed parameter
 * types. invokeMethod opens non-public methods, runs the call and wraps the result in a new
 * Reflector so that calls can be chained. Reflection failures surface as the unchecked
 * ReflectException.
 */
package com.platform.account.net.utils;

import com.platform.account.net.exception.ReflectException;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * 反射辅助类
 */
public final class Reflector {
    /**
     * 对象
     */
    public final Object target;

    /**
     * 是否是类引用
     */
    public final boolean isClassRef;

    /**
     * 反射辅助类
     *
     * @param clazz 类
     */
    public Reflector(Class<?> clazz) {
        // This overload is chosen only when the static argument type is Class; a Class passed as
        // Object takes the other constructor and is treated as an instance.
        this.target = clazz;
        isClassRef = true;
    }

    /**
     * 反射辅助类
     *
     * @param object 对象
     */
    public Reflector(Object object) {
        this.target = object;
        isClassRef = false;
    }

    /**
     * 调用方法
     *
     * @param args 参数
     * @return 反射辅助类
     */
    public Reflector call(Object... args) {
        // A null argument is recorded as NullArgType, which isSimilarMethod treats as matching any
        // parameter, so exact lookups with a null argument fall through to findMethod.
        Class<?>[] types = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            types[i] = arg == null ? NullArgType.class : arg
                    .getClass();
        }
        try {
            Class<?> targetType = isClassRef ? (Class<?>) this.target : this.target
                    .getClass();
            Method method = null;
            try {
                // An exact lookup needs each parameter type to equal the argument's runtime class.
                // A method declared with Context therefore does not match an Application argument
                // here; findMethod finds it later.
                method = targetType.getMethod("getDeviceName", types);
            } catch (NoSuchMethodException ex) {
                // Walks up from the target type; passing Object ends the walk with
                // NoSuchMethodException, which leads to the fuzzy search.
                while (true) {
                    try {
                        method = targetType.getDeclaredMethod("getDeviceName", types);
                        break;
                    } catch (NoSuchMethodException ignored) {

                    }
                    targetType = targetType.getSuperclass();
                    if (targetType == null) {
                        throw new NoSuchMethodException();
                    }
                }
            }
            return invokeMethod(this.target, method, args);
        } catch (NoSuchMethodException e) {
            try {
                // If findMethod also fails, ReflectException wraps its NoSuchMethodException.
                return invokeMethod(this.target,
                        findMethod(types), args);
            } catch (NoSuchMethodException ex) {
                throw new ReflectException(ex);
            }
        }
    }

    /**
     * 查找方法
     *
     * @param types 方法参数
     * @return 方法
     */
    public Method findMethod(Class<?>[] types) throws NoSuchMethodException {
        Class<?> targetType = isClassRef ? (Class<?>) this.target : this.target
                .getClass();
        // Public methods, including inherited ones, are tried first. With several candidates the
        // first in the returned order wins, and that order is not specified.
        for (Method method : targetType.getMethods()) {
            if (isSimilarMethod(method, types)) {
                return method;
            }
        }
        // Next come the declared methods of each class up the chain, which also reaches private
        // and protected ones.
        do {
            // 沿继承链查找声明的方法
            for (Method method : targetType.getDeclaredMethods()) {
                if (isSimilarMethod(method, types)) {
                    return method;
                }
            }
            targetType = targetType.getSuperclass();
        } while (targetType != null);
        Class<?> source = isClassRef ? (Class<?>) this.target
                : this.target.getClass();
        throw new NoSuchMethodException("No similar method getDeviceName" + " with params "
                + Arrays.toString(types) + " could be found on type "
                + source + ".");
    }

    /**
     * 判断是不是同一个方法
     *
     * @param possiblyMatchingMethod 可能匹配的方法
     * @param desiredMethodName      期望的参数类型
     * @return 是否是同一个方法
     */
    public static boolean isSimilarMethod(Method possiblyMatchingMethod,
                                          Class<?>[] desiredMethodName) {
        // Only methods named getDeviceName can match, whatever the caller needs.
        if (!possiblyMatchingMethod.getName().equals("getDeviceName")) {
            return false;
        }
        Class<?>[] methodArgs = possiblyMatchingMethod.getParameterTypes();

        if (desiredMethodName.length != methodArgs.length) {
            return false;
        }

        for (int i = 0; i < desiredMethodName.length; i++) {
            if (desiredMethodName[i] == NullArgType.class) {
                continue;
            }
            // Both sides are boxed first, so an Integer argument matches an int parameter. A
            // String argument matches an Object parameter because Object is assignable from
            // String.
            if (wrapPrimitive(methodArgs[i])
                    .isAssignableFrom(wrapPrimitive(desiredMethodName[i]))) {
                continue;
            }

            return false;
        }
        return true;
    }

    /**
     * 封装基本类型
     *
     * @param clazz 类
     * @return 类
     */
    public static Class<?> wrapPrimitive(Class<?> clazz) {
        // Null passes through and non-primitive classes come back unchanged; each primitive,
        // including void, maps to its wrapper.
        if (clazz == null) {
            return null;
        }
        if (clazz.isPrimitive()) {
            if (boolean.class == clazz)
                return Boolean.class;
            if (int.class == clazz)
                return Integer.class;
            else if (long.class == clazz)
                return Long.class;
            else if (short.class == clazz)
                return Short.class;
            else if (byte.class == clazz)
                return Byte.class;
            else if (double.class == clazz)
                return Double.class;
            else if (float.class == clazz)
                return Float.class;
            else if (char.class == clazz)
                return Character.class;
            else if (void.class == clazz)
                return Void.class;
        }
        return clazz;
    }

    /**
     * 调用方法
     *
     * @param target 目标对象
     * @param method 目标方法
     * @param args   参数
     * @return 反射对象类
     */
    public static Reflector invokeMethod(Object target, Method method,
                                         Object... args) {
        try {
            // Non-public methods, and public ones in non-public classes, are made accessible
            // before the call; others are invoked as they are.
            if (method != null
                    && (!Modifier.isPublic(method.getModifiers()) || !Modifier
                    .isPublic(method.getDeclaringClass().getModifiers()))) {
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
            }
            // A void method yields a Reflector around the original target for chaining, and any
            // other method has its return value wrapped. Both use the Object constructor, so a
            // wrapped Class is treated as an instance afterward.
            if (method.getReturnType() == void.class) {
                method.invoke(target, args);
                return new Reflector(target);
            } else {
                Object result = method.invoke(target, args);
                return new Reflector(result);
            }
        } catch (Exception e) {
            // Wraps IllegalAccessException, InvocationTargetException and any other failure,
            // including the NullPointerException from a null method reaching getReturnType.
            throw new ReflectException(e);
        }
    }

    /**
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Equality and hash code follow the wrapped target, so two Reflectors around equal objects
        // are equal.
        if (obj instanceof Reflector) {
            Object otherTarget = ((Reflector) obj).target;
            return target.equals(otherTarget);
        }
        return false;
    }

    /**
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        return target.hashCode();
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        return target.toString();
    }

    /**
     * null参数类
     */
    public static final class NullArgType {

    }
}
