/*
 * Argument checks that throw an exception instead of returning a flag.
 */
package com.oplus.dmp.sdk.common.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;

public class ExceptionUtil {
    private ExceptionUtil() {
    }

    public static <T extends Collection> void assertEqual(@Nullable T collection, @Nullable T collection2, @NonNull String str) {
        int i = 0;
        // A null collection counts as size 0, so null and an empty collection pass as equal; only
        // the sizes are compared, never the elements.
        int size = collection == null ? 0 : collection.size();
        if (collection2 != null) {
            i = collection2.size();
        }
        if (size != i) {
            throw new IllegalArgumentException(str);
        }
    }

    @NonNull
    public static <T> T assertNotNull(@Nullable T t, @NonNull String str) {
        if (t == null) {
            throw new NullPointerException(str);
        }
        return t;
    }
}
