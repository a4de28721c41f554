/*
 * Map.compute remapping function that ignores the key and returns the stored value plus delta; the
 * value must be a non-null Long.
 */
package com.oplus.omes.pcc.ssdk.statistic;

import java.util.function.BiFunction;

public final class IntAddFunction implements BiFunction {

    public final int delta;

    public IntAddFunction(int delta) {
        this.delta = delta;
    }

    @Override
    public final Object apply(Object key, Object value) {
        String keyStr = (String) key;
        return ((long) value + delta);
    }
}
