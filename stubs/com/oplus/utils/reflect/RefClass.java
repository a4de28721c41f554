// Stand-in for the Oplus SDK reflection helper com.oplus.utils.reflect.RefClass: binds the static RefObject and RefMethod fields of a holder class to the members of the same name in a target class.
package com.oplus.utils.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class RefClass {
    private RefClass() {
    }

    public static void load(Class<?> holder, Class<?> target) {
        for (Field field : holder.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                if (field.getType() == RefObject.class) {
                    Field member = target.getDeclaredField(field.getName());
                    member.setAccessible(true);
                    field.set(null, new RefObject<>(member));
                } else if (field.getType() == RefMethod.class) {
                    Method member = findMethod(target, field.getName());
                    if (member != null) {
                        member.setAccessible(true);
                        field.set(null, new RefMethod<>(member));
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // A member the target lacks leaves its field null.
            }
        }
    }

    private static Method findMethod(Class<?> target, String name) {
        for (Method method : target.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                return method;
            }
        }
        return null;
    }
}
