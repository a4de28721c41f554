package com.oplus.support.dmp.aiask;

import android.graphics.RuntimeShader;

/**
 * Uniform初始化
 */
public final class PreCalcB110Setter {
    /**
     * 设置 preCalcB110 的两个分量
     * @param shader RuntimeShader
     * @param preCalcB110x x分量
     * @param preCalcB110y y分量
     */
    public static void setPreCalcB110(RuntimeShader shader,
            float preCalcB110x, float preCalcB110y) {
        // Both components are written together as a two-float uniform.
        shader.setFloatUniform("preCalcB110", preCalcB110x, preCalcB110y);
    }

}
