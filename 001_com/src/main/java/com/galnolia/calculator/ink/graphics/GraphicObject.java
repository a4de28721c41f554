package com.galnolia.calculator.ink.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.concurrent.atomic.AtomicInteger;

// GraphicObject is the base class for graphics objects.
public abstract class GraphicObject {

    /**
     * One counter shared by every graphic object; the atomic increment keeps ids distinct across
     * threads.
     */
    public static final AtomicInteger idCounter = new AtomicInteger();
    /**
     * Stays null until getBounds() first runs; code that changes the geometry must reset it to
     * null.
     */
    public BoundBox bounds; // Lazily computed.

    public GraphicObject() {
        // An id and creation time are computed but not kept.
        Integer.toString(idCounter.getAndIncrement());
        System.currentTimeMillis();
    }

    // Returns the graphic object's type.
    public abstract String getType();

    // Returns the object's bounding box.
    public final BoundBox getBounds() {
        // Caches the result; if computeBoundBox returns null, it is called again on every request.
        if (bounds == null) {
            bounds = computeBoundBox();
        }
        return bounds;
    }

    public abstract BoundBox computeBoundBox();

    // Draws this object to the canvas.
    public abstract void draw(Paint defaultStrokePaint, Canvas targetCanvas, float pixelsPerMillimeter);
}
