/*
 * Lazily formats a text stating that the scale exceeded the captured maximum, so only scrolling
 * applies; the maximum is fixed at construction.
 */
package com.oplus.screenshot.editor.canvas;

import kotlin.jvm.functions.Function0;

public final class MaxScaleMessage implements Function0 {
    public final float $mMaxScale;

    public MaxScaleMessage(float maxScale) {
        super();
        this.$mMaxScale = maxScale;
    }

    @Override
    public final Object invoke() {
        return "scale is more than maxScale(" + this.$mMaxScale + "), only scroll";
    }
}
