/*
 * Sets the int uniform isSquircle on the given shader to 0, replacing any earlier value.
 */
package com.nearme.note.activity.richedit.aigc.panel;

import android.graphics.RuntimeShader;

public final class SquircleShaderHelper {
    public static void applySquircle(RuntimeShader runtimeShader) {
        runtimeShader.setIntUniform("isSquircle", 0);
    }
}
