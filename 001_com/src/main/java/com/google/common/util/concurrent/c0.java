/*
 * Supplier whose get call simply returns whatever Striped.b() produces.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;

public final class c0 implements Supplier {
    @Override // com.google.common.base.Supplier
    public final Object get() {
        return Striped.b();
    }
}
