/*
 * Yields the top edge of an element's bounding box as a double, so a comparator can order elements
 * from top to bottom.
 */
package com.galnolia.calculator.ink.editor;

import com.galnolia.calculator.ink.model.Element2;

import java.util.function.ToDoubleFunction;

public final class ElementTopGetter implements ToDoubleFunction {
    @Override
    public final double applyAsDouble(Object o) {
        return ((Element2) o).getBoundBox().getTop();
    }
}
