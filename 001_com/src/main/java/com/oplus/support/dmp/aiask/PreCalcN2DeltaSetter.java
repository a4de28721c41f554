package com.oplus.support.dmp.aiask;

import android.graphics.RuntimeShader;

/**
 * Uniform初始化
 */
public final class PreCalcN2DeltaSetter {
    /**
     * 设置 preCalcN2Delta 固定值
     * @param shader RuntimeShader
     */
    public static void setPreCalcN2Delta(RuntimeShader shader) {
        // The uniform name must match the shader source exactly; the value is a fixed constant
        // with no caller input.
        shader.setFloatUniform("preCalcN2Delta", 4.89992f);
    }

}
