/*
 * Unboxes a Long argument into a primitive long; a non-Long argument throws ClassCastException.
 */
package com.galnolia.penengine.sdk.local;

import java.util.function.ToLongFunction;

public final class LongUnboxFunction implements ToLongFunction {
    public LongUnboxFunction() {
    }

    @Override
    public final long applyAsLong(Object obj) {
        return ((Long) obj).longValue();
    }
}
