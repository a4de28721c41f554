/*
 * Holds the two scroll distances passed in at construction and joins them, separated by a comma,
 * into a scroll text each time invoke is called.
 */
package com.oplus.screenshot.editor.canvas;

import kotlin.jvm.functions.Function0;

public final class ScrollDeltaMessage implements Function0 {
    public final float $distanceX;
    public final float $distanceY;

    public ScrollDeltaMessage(float distanceX, float distanceY) {
        super();
        this.$distanceX = distanceX;
        this.$distanceY = distanceY;
    }

    @Override
    public final Object invoke() {
        return "onScroll:" + this.$distanceX + "," + this.$distanceY;
    }
}
