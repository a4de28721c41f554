package com.oplus.support.dmp.aiask;

import android.graphics.RuntimeShader;

/**
 * Uniform初始化
 */
public final class PreCalcN1DeltaSetter {
    /**
     * 设置 preCalcN1Delta 固定值
     * @param shader RuntimeShader
     */
    public static void setPreCalcN1Delta(RuntimeShader shader) {
        // Fixed constant, paired with the preCalcN2Delta setter which writes a different value.
        shader.setFloatUniform("preCalcN1Delta", 5.86992f);
    }

}
