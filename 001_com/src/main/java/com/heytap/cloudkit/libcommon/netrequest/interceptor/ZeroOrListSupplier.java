/*
 * Supplier that returns Integer 0 when built with type 0, and a new empty ArrayList for any other
 * type.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import java.util.ArrayList;
import java.util.function.Supplier;

public final class ZeroOrListSupplier implements Supplier {

    public final int type;

    public ZeroOrListSupplier(int i) {
        this.type = i;
    }

    public final Object get() {
        switch (this.type) {
            case 0:
                return Integer.valueOf(0);
            default:
                return new ArrayList();
        }
    }
}
