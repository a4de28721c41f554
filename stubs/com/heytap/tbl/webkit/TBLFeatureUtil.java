// Stand-in for the TBL web engine's feature check (outside SDK, not in the tree). No TBL core is
// loaded here, so it supports none of its own methods.
package com.heytap.tbl.webkit;

public final class TBLFeatureUtil {
    private TBLFeatureUtil() {
    }

    public static boolean isMethodSupportted(String methodName) {
        return false;
    }
}
