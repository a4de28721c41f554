// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.common.utils.CollectionUtils.
package com.oplus.dmp.sdk.common.utils;

import java.util.Collection;
import java.util.Objects;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean equals(Collection<?> first, Collection<?> second) {
        if (isEmpty(first) && isEmpty(second)) {
            return true;
        }
        return Objects.equals(first, second);
    }
}
