package com.oplus.support.dmp.aiask;

import android.graphics.RuntimeShader;

/**
 * Uniform初始化
 */
public final class RectSizeSetter {
    /**
     * 设置矩形宽高
     * @param shader RuntimeShader
     * @param width 宽度
     * @param height 高度
     */
    public static void setRectSize(RuntimeShader shader, float width, float height) {
        // Width and height go in as the two components of one vec2 uniform.
        shader.setFloatUniform("rectSize", width, height);
    }

}
