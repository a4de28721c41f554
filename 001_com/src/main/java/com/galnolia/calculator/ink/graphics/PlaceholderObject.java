/*
 * GraphicObject of type "placeholder" that only reserves space. Its bounds are the box passed to
 * the constructor, and draw renders nothing.
 */
package com.galnolia.calculator.ink.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class PlaceholderObject extends GraphicObject {
    public final BoundBox box;

    @Override
    public String getType() {
        return "placeholder";
    }

    public PlaceholderObject(BoundBox b) {
        box = b;
    }

    @Override
    public BoundBox computeBoundBox() {
        return box;
    }

    @Override
    public void draw(Paint defaultStrokePaint, Canvas targetCanvas, float pixelsPerMillimeter) {

    }
}
