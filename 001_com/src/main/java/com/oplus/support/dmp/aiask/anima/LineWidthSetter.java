package com.oplus.support.dmp.aiask.anima;

import android.graphics.RuntimeShader;

/**
 * Uniform初始化
 *
 */
public final class LineWidthSetter {
    /**
     * 设置线宽
     * @param shader RuntimeShader
     * @param lineWidth 线宽
     */
    public static void setLineWidth(RuntimeShader shader, float lineWidth) {
        // Caller supplies the width; nothing here checks its range.
        shader.setFloatUniform("lineWidth", lineWidth);
    }
}
