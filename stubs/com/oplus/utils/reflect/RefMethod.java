// Stand-in for the Oplus SDK reflection helper com.oplus.utils.reflect.RefMethod: a method called by reflection.
package com.oplus.utils.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class RefMethod<T> {
    private final Method method;

    RefMethod(Method method) {
        this.method = method;
    }

    /** Calls the method on [receiver] (null for a static one); null when the call fails. */
    @SuppressWarnings("unchecked")
    public T call(Object receiver, Object... args) {
        try {
            return (T) method.invoke(receiver, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            return null;
        }
    }
}
