// Stand-in for com.oplus.util.OplusChangeTextUtil: a device without vendor font-size capping keeps the size the framework scaled.
package com.oplus.util;

public final class OplusChangeTextUtil {
    private OplusChangeTextUtil() {
    }

    public static float getSuitableFontSize(float size, float fontScale, int level) {
        return size;
    }
}
