/*
 * Text glyph placed at a base point and drawn enlarged by a uniform factor about that point. Its
 * bounds are the box given to the constructor, not measured from the text.
 */
package com.galnolia.calculator.ink.graphics;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public final class GlyphObject extends GraphicObject {
    public final String text;
    public final float scale;
    public final Point2 basePoint;
    public final BoundBox boundBox;

    public GlyphObject(String text, Point2 basePoint, float scale, BoundBox boundBox) {
        this.text = text;
        this.basePoint = basePoint;
        this.scale = scale;
        this.boundBox = boundBox;
    }

    @Override
    public String getType() {
        return "glyph";
    }

    @Override
    public BoundBox computeBoundBox() {
        return boundBox;
    }

    @Override
    public void draw(Paint defaultStrokePaint, Canvas targetCanvas,
                     float pixelsPerMillimeter) {
        Matrix scaleMatrix = new Matrix();
        Point2 pivotPoint = basePoint;
        float pivotX = pivotPoint.x;
        float pivotY = pivotPoint.y;
        float factor = scale;
        Paint paint = new Paint(defaultStrokePaint);
        // The canvas scale also scales the stroke, so the width is divided first: width 2 at scale
        // 4 becomes 0.5 and appears as 2 on screen.
        paint.setStrokeWidth(paint.getStrokeWidth() / factor);
        scaleMatrix.postScale(factor, factor, pivotX, pivotY);
        // save and restore keep the scale matrix from affecting anything drawn on this canvas
        // afterwards.
        targetCanvas.save();
        targetCanvas.concat(scaleMatrix);
        targetCanvas.drawText(text, pivotX, pivotY, paint);
        targetCanvas.restore();
    }
}
