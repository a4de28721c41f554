/*
 * Maps a graphic object to the height of its bounds, as a double key for sorting or aggregation.
 */
package com.galnolia.calculator.ink.editor;

import com.galnolia.calculator.ink.graphics.GraphicObject;

import java.util.function.ToDoubleFunction;

public final class GraphicsHeightGetter implements ToDoubleFunction {
    @Override
    public final double applyAsDouble(Object o) {
        return ((GraphicObject) o).getBounds().getHeight();
    }
}
