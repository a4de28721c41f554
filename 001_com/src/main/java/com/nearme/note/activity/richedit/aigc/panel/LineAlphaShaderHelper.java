/*
 * Sets the float uniform lineAlpha on the given shader to 0, replacing any earlier value.
 */
package com.nearme.note.activity.richedit.aigc.panel;

import android.graphics.RuntimeShader;

public final class LineAlphaShaderHelper {
    public static void applyLineAlpha(RuntimeShader runtimeShader) {
        runtimeShader.setFloatUniform("lineAlpha", 0.0f);
    }
}
