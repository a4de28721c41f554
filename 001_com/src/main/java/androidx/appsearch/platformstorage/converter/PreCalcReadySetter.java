package androidx.appsearch.platformstorage.converter;

import android.graphics.RuntimeShader;

/**
 * Uniform初始化: marks the pre-calculated values as set, after the radii and before the deltas.
 */
public final class PreCalcReadySetter {
    public static void setPreCalcReady(RuntimeShader shader) {
        shader.setFloatUniform("preCalcReady", 1.0f);
    }
}
