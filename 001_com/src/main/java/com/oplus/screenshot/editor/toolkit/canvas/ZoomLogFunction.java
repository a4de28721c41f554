/*
 * Lazy log text for a zoom, built only on invoke: scale 1.5 at (200.0, 300.0) gives
 * "onZoom:1.5,200.0,300.0".
 */
package com.oplus.screenshot.editor.toolkit.canvas;

import kotlin.jvm.functions.Function0;

public final class ZoomLogFunction implements Function0 {
    public final float scale;
    public final float x;
    public final float y;

    public ZoomLogFunction(float f, float f2, float f3) {
        this.scale = f;
        this.x = f2;
        this.y = f3;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return "onZoom:" + this.scale + "," + this.x + "," + this.y;
    }
}
