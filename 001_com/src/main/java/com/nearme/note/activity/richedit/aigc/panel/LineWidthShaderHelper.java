/*
 * Sets the float uniform lineWidth on the given shader to 0, replacing any earlier value.
 */
package com.nearme.note.activity.richedit.aigc.panel;

import android.graphics.RuntimeShader;

public final class LineWidthShaderHelper {
    public static void applyLineWidth(RuntimeShader runtimeShader) {
        runtimeShader.setFloatUniform("lineWidth", 0.0f);
    }
}
