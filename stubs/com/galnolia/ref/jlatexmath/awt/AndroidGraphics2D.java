// Stand-in for the Graphics2D adapter of the Android port of the LaTeX formula renderer that the handwriting
// calculator SDK bundles (the renderer is not here), written from its caller
// com.galnolia.calculator.ink.graphics.MathFormula: it keeps the canvas to draw on and the colour to draw in.
package com.galnolia.ref.jlatexmath.awt;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class AndroidGraphics2D {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Canvas canvas;

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public void setColor(Color color) {
        paint.setColor(color.getColorInt());
    }
}
