// Stand-in for the system SDK's MathUtils: arithmetic helpers.
package com.oplus.epona;

public final class MathUtils {

    private MathUtils() {
    }

    public static float abs(float value) {
        return Math.abs(value);
    }
}
