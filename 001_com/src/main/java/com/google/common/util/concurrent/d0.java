/*
 * Supplier that constructs a new Striped.PaddedLock on every get call.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;

public final class d0 implements Supplier {
    @Override // com.google.common.base.Supplier
    public final Object get() {
        return new Striped.PaddedLock();
    }
}
