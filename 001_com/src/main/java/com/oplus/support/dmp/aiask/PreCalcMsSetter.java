package com.oplus.support.dmp.aiask;

import android.content.pm.PackageManager;
import android.graphics.RuntimeShader;

/**
 * Uniform初始化
 */
public final class PreCalcMsSetter {
    /**
     * 获取含 GET_META_DATA 的 Application Info Flags
     */
    public static PackageManager.ApplicationInfoFlags getApplicationInfoFlags() {
        // Returns flags asking the package manager to include meta-data; unrelated to the shader
        // uniform set below.
        return PackageManager.ApplicationInfoFlags.of(
                PackageManager.GET_META_DATA);
    }

    /**
     * 设置 preCalcMS
     * @param shader RuntimeShader
     * @param preCalcMs uniform 值
     */
    public static void setPreCalcMs(RuntimeShader shader, float preCalcMs) {
        // The uniform name is "preCalcMS" in upper case; a mismatch with the shader source fails
        // at runtime.
        shader.setFloatUniform("preCalcMS", preCalcMs);
    }

}
