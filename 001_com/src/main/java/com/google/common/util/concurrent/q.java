/*
 * Function that casts its argument to ClosingFuture and returns the result of
 * ClosingFuture.Combiner.a for it.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Function;

public final class q implements Function {
    @Override // com.google.common.base.Function
    public final Object apply(Object obj) {
        return ClosingFuture.Combiner.a((ClosingFuture) obj);
    }
}
