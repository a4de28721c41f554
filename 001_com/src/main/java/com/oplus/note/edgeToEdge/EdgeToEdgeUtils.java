/*
 * Static helpers for a RuntimeShader uniform and for back callbacks.
 */
package com.oplus.note.edgeToEdge;

import android.graphics.RuntimeShader;
import android.window.OnBackInvokedCallback;

public final class EdgeToEdgeUtils {
    public static void applyLineAlpha(RuntimeShader shader) {
        // The shader must declare a float uniform named lineAlpha, otherwise this throws.
        shader.setFloatUniform("lineAlpha", 1.0F);
    }

    public static void invokeBackCallback(OnBackInvokedCallback callback) {
        callback.onBackInvoked();
    }
}
