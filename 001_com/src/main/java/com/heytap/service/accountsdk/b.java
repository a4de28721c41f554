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
}
