/*
 * Reads the left edge of a math element's bounding box as a double, for use as a numeric sort or
 * comparison key.
 */
package com.galnolia.calculator.ink.editor;

import com.galnolia.calculator.ink.model.MathElement;

import java.util.function.ToDoubleFunction;

public final class ElementLeftGetter implements ToDoubleFunction {
    @Override
    public final double applyAsDouble(Object o) {
        return ((MathElement) o).getBoundBox().getLeft();
    }
}
