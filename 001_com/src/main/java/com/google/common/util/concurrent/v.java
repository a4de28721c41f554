/*
 * Function that casts its argument to a reflective Constructor and returns whatever
 * FuturesGetChecked.a yields for it.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Function;

import java.lang.reflect.Constructor;

public final class v implements Function {
    @Override // com.google.common.base.Function
    public final Object apply(Object obj) {
        return FuturesGetChecked.a((Constructor) obj);
    }
}
