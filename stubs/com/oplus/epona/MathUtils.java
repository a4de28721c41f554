// Stand-in for the Epona IPC SDK's com.oplus.epona.MathUtils.
package com.oplus.epona;

public final class MathUtils {
    private MathUtils() {
    }

    public static float abs(float value) {
        return Math.abs(value);
    }
}
