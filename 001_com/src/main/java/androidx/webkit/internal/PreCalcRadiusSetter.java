package androidx.webkit.internal;

import android.graphics.RuntimeShader;

/**
 * Uniform初始化: the glow ellipse's two radii, the longer axis first as the container computes them.
 */
public final class PreCalcRadiusSetter {
    public static void setPreCalcRadius(RuntimeShader shader, float majorRadius, float minorRadius) {
        shader.setFloatUniform("preCalcRadius", majorRadius, minorRadius);
    }
}
