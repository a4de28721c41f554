// Stand-in for the Oplus SDK reflection helper com.oplus.utils.reflect.RefObject: a field read by reflection.
package com.oplus.utils.reflect;

import java.lang.reflect.Field;

public final class RefObject<T> {
    private final Field field;

    RefObject(Field field) {
        this.field = field;
    }

    /** The field's value in [receiver], or null for a static field's receiver; null when it cannot be read. */
    @SuppressWarnings("unchecked")
    public T get(Object receiver) {
        try {
            return (T) field.get(receiver);
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}
