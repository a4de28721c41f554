/*
 * Sets the shader's float uniform rotateSpeed to a fixed 200; setFloatUniform throws if
 * undeclared.
 */
package com.oplus.support.dmp.aiask.anima;

import android.graphics.RuntimeShader;

/**
 * Uniform初始化
 *
 */
public final class RotateSpeedSetter {
    /**
     * 设置旋转速度
     * @param shader RuntimeShader
     */
    public static void setRotateSpeed(RuntimeShader shader) {
        shader.setFloatUniform("rotateSpeed", 200f);
    }
}
