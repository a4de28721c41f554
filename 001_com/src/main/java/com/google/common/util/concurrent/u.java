/*
 * Function that casts its argument to a List and returns FuturesGetChecked.c applied to it; a
 * non-List argument throws ClassCastException.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Function;

import java.util.List;

public final class u implements Function {
    @Override // com.google.common.base.Function
    public final Object apply(Object obj) {
        return FuturesGetChecked.c((List) obj);
    }
}
