/*
 * GraphicObject of type "math". computeBoundBox returns null, so getBounds caches nothing and
 * recomputes on every call. Drawing goes through an AndroidGraphics2D adapter bound to the target
 * canvas.
 */
package com.galnolia.calculator.ink.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.galnolia.ref.jlatexmath.awt.AndroidGraphics2D;
import com.galnolia.ref.jlatexmath.awt.Color;

public final class MathFormula extends GraphicObject {

    @Override
    public String getType() {
        return "math";
    }

    @Override
    public BoundBox computeBoundBox() {
        return null;
    }

    @Override
    public void draw(Paint defaultStrokePaint, Canvas targetCanvas, float pixelsPerMillimeter) {
        targetCanvas.save();
        AndroidGraphics2D gr = new AndroidGraphics2D();
        gr.setCanvas(targetCanvas);
        // The formula takes its color from the stroke paint it is given.
        gr.setColor(new Color(defaultStrokePaint.getColor()));
        throw null;
    }
}
