/*
 * Lazy log text for setting up the image matrix, giving the view size, the drawable size and the
 * view's fit scale.
 */
package com.oplus.screenshot.editor.widget;

import kotlin.jvm.functions.Function0;

public final class SetupImageMatrixLogFunction implements Function0 {
    public final float dh;
    public final float dw;
    public final ZoomableImageView zoomableImageView;
    public final float vh;
    public final float vw;

    public SetupImageMatrixLogFunction(ZoomableImageView zoomableImageView, float f, float f2, float f3, float f4) {
        this.zoomableImageView = zoomableImageView;
        this.vw = f;
        this.vh = f2;
        this.dw = f3;
        this.dh = f4;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // fitScale is read from the view when invoke runs, not at construction, so it shows the
        // value at logging time, while the sizes are those captured earlier.
        float fitScale = this.zoomableImageView.fitScale;
        StringBuilder sb = new StringBuilder("setupImageMatrix: fitScale=");
        sb.append(fitScale);
        sb.append(", viewSize=(");
        sb.append(this.vw);
        sb.append(", ");
        sb.append(this.vh);
        sb.append("), drawableSize=(");
        sb.append(this.dw);
        sb.append(", ");
        sb.append(this.dh);
        sb.append(")");
        return sb.toString();
    }
}
