/*
 * Predicate over Map.Entry objects that accepts entries with a non-null value; other types throw
 * ClassCastException.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import java.util.Map;
import java.util.function.Predicate;

public final class NonNullValuePredicate implements Predicate {

    @Override
    public final boolean test(Object obj) {
        return ((Map.Entry) obj).getValue() != null;
    }
}
