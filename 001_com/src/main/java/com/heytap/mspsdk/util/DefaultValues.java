package com.heytap.mspsdk.util;

/**
 * This class defines the default value returned for types not supported.
 */
public final class DefaultValues {

    /**
     * @param returnType the type whose default value is requested
     * @return Returns the default value corresponding to the given return type,
     * or <code>null</code> if the type is not a special one.
     */
    public static Object defaultValueFor(Class<?> returnType) {
        // Boxed and primitive types get the same zero value, so callers can return the result from
        // a method of either kind. Primitive long and short also get a zero value. Other types
        // not listed here fall through to null.
        if (Integer.class == returnType || int.class.isAssignableFrom(returnType)) {
            return 0;
        }
        if (Character.class == returnType || char.class.isAssignableFrom(returnType)) {
            // This is the digit character '0', not the null character.
            return '0';
        }
        if (Float.class == returnType || float.class.isAssignableFrom(returnType)) {
            return 0.0f;
        }
        if (Double.class == returnType || double.class.isAssignableFrom(returnType)) {
            return 0.0d;
        }
        if (Byte.class == returnType || byte.class.isAssignableFrom(returnType)) {
            return (byte) 0;
        }
        if (Boolean.class == returnType || boolean.class.isAssignableFrom(returnType)) {
            return Boolean.FALSE;
        }
        if (long.class == returnType) {
            return 0L;
        }
        if (short.class == returnType) {
            return (short) 0;
        }
        return null;
    }
}
