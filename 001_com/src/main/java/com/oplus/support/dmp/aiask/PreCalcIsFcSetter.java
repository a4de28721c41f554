package com.oplus.support.dmp.aiask;

import android.graphics.RuntimeShader;

/**
 * Uniform初始化
 */
public final class PreCalcIsFcSetter {
    /**
     * 设置 preCalcIsFC
     * @param shader RuntimeShader
     * @param preCalcIsFc uniform 值
     */
    public static void setPreCalcIsFc(RuntimeShader shader, float preCalcIsFc) {
        // Note the uniform name ends in "FC" in upper case while the method uses "Fc".
        shader.setFloatUniform("preCalcIsFC", preCalcIsFc);
    }

}
