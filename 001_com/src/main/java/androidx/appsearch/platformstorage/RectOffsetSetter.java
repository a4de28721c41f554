package androidx.appsearch.platformstorage;

import android.graphics.RuntimeShader;

/**
 * Uniform初始化: the glow rectangle's four offsets (left, top, right, bottom).
 */
public final class RectOffsetSetter {
    public static void setRectOffset(RuntimeShader shader, float[] rectOffset) {
        shader.setFloatUniform("rectOffset", rectOffset);
    }
}
