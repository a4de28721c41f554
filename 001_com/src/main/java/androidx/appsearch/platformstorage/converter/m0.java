package androidx.appsearch.platformstorage.converter;

import android.graphics.RuntimeShader;

/**
 * Uniform初始化: marks the pre-calculated values as set, after the radii and before the deltas.
 */
public final class m0 {
    public static void c(RuntimeShader shader) {
        shader.setFloatUniform("preCalcReady", 1.0f);
    }
}
