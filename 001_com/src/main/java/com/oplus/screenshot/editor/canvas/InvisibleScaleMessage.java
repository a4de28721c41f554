/*
 * Lazily formats a text stating that the scale fell below the captured invisible-scale threshold,
 * so the gesture only scrolls; the threshold is fixed at construction.
 */
package com.oplus.screenshot.editor.canvas;

import kotlin.jvm.functions.Function0;

public final class InvisibleScaleMessage implements Function0 {
    public final float $mInvisibleScale;

    public InvisibleScaleMessage(float invisibleScale) {
        super();
        this.$mInvisibleScale = invisibleScale;
    }

    @Override
    public final Object invoke() {
        return "scale is less than mInvisibleScale(" + this.$mInvisibleScale + "), only scroll";
    }
}
