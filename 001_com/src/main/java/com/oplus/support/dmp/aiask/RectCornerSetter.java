package com.oplus.support.dmp.aiask;

import android.graphics.RuntimeShader;

/**
 * Uniform初始化
 */
public final class RectCornerSetter {
    /**
     * 设置圆角
     * @param shader RuntimeShader
     * @param rectCorner float数组
     */
    public static void setRectCorner(RuntimeShader shader, float[] rectCorner) {
        // The array length must match the declared size of the rectCorner uniform in the shader.
        shader.setFloatUniform("rectCorner", rectCorner);
    }

}
