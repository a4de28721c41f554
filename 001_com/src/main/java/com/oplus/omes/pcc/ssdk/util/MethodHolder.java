/*
 * Wraps a reflected Method so it can be stored as a cache value.
 */
package com.oplus.omes.pcc.ssdk.util;

import java.lang.reflect.Method;

public final class MethodHolder {
    public final Method method;

    public MethodHolder(Method method) {
        this.method = method;
    }
}
