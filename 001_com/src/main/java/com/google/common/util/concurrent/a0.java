/*
 * Supplier that builds a fresh Striped.WeakSafeReadWriteLock on every get call, never reusing one.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;

public final class a0 implements Supplier {
    @Override // com.google.common.base.Supplier
    public final Object get() {
        return new Striped.WeakSafeReadWriteLock();
    }
}
