package com.bumptech.glide.request.target;

/**
 * Views an object as one of the types it extends, such as a framework object as its vendor base
 * class (used by the compat SDK).
 */
public final class InstanceCast {
    private InstanceCast() {
    }

    /** {@code object} as {@code type}, or null when it is not one. */
    public static Object orNull(Class<?> type, Object object) {
        return type.isInstance(object) ? object : null;
    }
}
