package androidx.appsearch.app;

import android.graphics.RuntimeShader;

/**
 * Uniform初始化: the glow's centre, from the container's layout bounds.
 */
public final class RectCenterSetter {
    public static void setRectCenter(RuntimeShader shader, float centerX, float centerY) {
        shader.setFloatUniform("rectCenter", centerX, centerY);
    }
}
