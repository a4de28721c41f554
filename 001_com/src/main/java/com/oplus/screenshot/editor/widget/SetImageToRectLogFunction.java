/*
 * Lazy log text for fitting the image into a rectangle, built only when invoke runs. It records
 * the target rect, the scale, the translation, and the bitmap width and height.
 */
package com.oplus.screenshot.editor.widget;

import android.graphics.Rect;

import kotlin.jvm.functions.Function0;

public final class SetImageToRectLogFunction implements Function0 {
    public final float bh;
    public final float bw;
    public final float dstScale;
    public final Rect rect;
    public final float translateX;
    public final float translateY;

    /**
     * Arguments come in the order rect, scale, translateX, translateY, bitmap width, bitmap
     * height, and the text prints them in that order. For example, scale 2.0, translation 10.0 and
     * 20.0, and size 540.0 by 960.0 end in "scale=2.0, translate=(10.0, 20.0), bitmap(540.0,
     * 960.0)".
     */
    public SetImageToRectLogFunction(Rect rect, float f, float f2, float f3, float f4, float f5) {
        this.rect = rect;
        this.dstScale = f;
        this.translateX = f2;
        this.translateY = f3;
        this.bw = f4;
        this.bh = f5;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        ZoomableImageView.Companion companion = ZoomableImageView.Companion;
        StringBuilder sb = new StringBuilder("setImageToRect: rect=");
        sb.append(this.rect);
        sb.append(", scale=");
        sb.append(this.dstScale);
        sb.append(", translate=(");
        sb.append(this.translateX);
        sb.append(", ");
        sb.append(this.translateY);
        sb.append("), bitmap(");
        sb.append(this.bw);
        sb.append(", ");
        sb.append(this.bh);
        sb.append(")");
        return sb.toString();
    }
}
