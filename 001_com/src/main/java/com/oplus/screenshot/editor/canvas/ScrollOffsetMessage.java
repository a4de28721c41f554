/*
 * Captures horizontal and vertical scroll distances and, on each invoke, returns them as one
 * scroll text with the two values comma-separated.
 */
package com.oplus.screenshot.editor.canvas;

import kotlin.jvm.functions.Function0;

public final class ScrollOffsetMessage implements Function0 {
    public final float $distanceX;
    public final float $distanceY;

    public ScrollOffsetMessage(float distanceX, float distanceY) {
        super();
        this.$distanceX = distanceX;
        this.$distanceY = distanceY;
    }

    @Override
    public final Object invoke() {
        return "onScroll:" + this.$distanceX + "," + this.$distanceY;
    }
}
