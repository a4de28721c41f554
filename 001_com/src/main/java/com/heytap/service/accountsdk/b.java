package com.heytap.service.accountsdk;

/**
 * Arithmetic helpers shared by the app's modules.
 */
public final class b {
    private b() {
    }

    /**
     * The ratio of the first value to the second.
     */
    public static float h(float numerator, float denominator) {
        return numerator / denominator;
    }

    /** Tolerance of the float comparisons below, for values that went through rounding. */
    public static final float TOLERANCE = 1e-4f;

    /**
     * True when the first value is smaller than the second or equal to it within the tolerance (a
     * scale at its minimum counts as reached).
     */
    public static boolean e(float first, float second) {
        return first < second + TOLERANCE;
    }

    /**
     * True when the first value is larger than the second or equal to it within the tolerance (a
     * scale at its maximum counts as reached).
     */
    public static boolean f(float first, float second) {
        return first > second - TOLERANCE;
    }
}
