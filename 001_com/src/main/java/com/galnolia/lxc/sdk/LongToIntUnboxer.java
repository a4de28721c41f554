/*
 * Casts its argument to Long and returns the low 32 bits as an int.
 */
package com.galnolia.lxc.sdk;

import java.util.function.ToIntFunction;

public final class LongToIntUnboxer implements ToIntFunction<Object> {
    @Override
    public final int applyAsInt(Object p0) { return ((Long)p0).intValue(); }
}
