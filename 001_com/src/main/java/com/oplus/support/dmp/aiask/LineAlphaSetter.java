/*
 * Sets the shader's float uniform lineAlpha to a fixed 0.7; setFloatUniform throws if undeclared.
 */
package com.oplus.support.dmp.aiask;

import android.graphics.RuntimeShader;

/**
 * Uniform初始化
 */
public final class LineAlphaSetter {
    /**
     * 设置Line不透明度
     * @param shader RuntimeShader
     */
    public static void setLineAlpha(RuntimeShader shader) {
        shader.setFloatUniform("lineAlpha", 0.7f);
    }

}
