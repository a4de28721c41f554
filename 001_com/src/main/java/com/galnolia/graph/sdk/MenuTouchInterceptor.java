/*
 * Unboxes an Integer to int as a ToIntFunction; any other argument type throws ClassCastException.
 */
package com.galnolia.graph.sdk;

import java.util.function.ToIntFunction;

/**
 * 将 Integer 转换为 int
 */
public final class MenuTouchInterceptor implements ToIntFunction {
    @Override
    public final int applyAsInt(Object value)
    {
        return Integer.valueOf(((Integer)value).intValue());
    }
}
