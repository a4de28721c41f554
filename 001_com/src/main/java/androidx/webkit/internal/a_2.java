package androidx.webkit.internal;

import android.graphics.RuntimeShader;

/**
 * Uniform初始化: the glow ellipse's two radii, the longer axis first as the container computes them.
 */
public final class a_2 {
    public static void b(RuntimeShader shader, float majorRadius, float minorRadius) {
        shader.setFloatUniform("preCalcRadius", majorRadius, minorRadius);
    }
}
