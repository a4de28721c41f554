/*
 * Passes the caller's corner value straight into the shader's float uniform rectCorner, with no
 * clamping or checks.
 */
package com.nearme.note.activity.richedit.aigc.panel;

import android.graphics.RuntimeShader;

public final class RectCornerShaderHelper {
    public static void applyRectCorner(RuntimeShader runtimeShader, float rectCorner) {
        runtimeShader.setFloatUniform("rectCorner", rectCorner);
    }
}
