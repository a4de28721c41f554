/*
 * Accepts only graphic objects that are placeholder objects. A non-GraphicObject input throws
 * ClassCastException, while null simply tests false.
 */
package com.galnolia.calculator.ink.editor;

import com.galnolia.calculator.ink.graphics.GraphicObject;
import com.galnolia.calculator.ink.graphics.PlaceholderObject;

import java.util.function.Predicate;

public final class GraphicsTypeFilter implements Predicate {
    @Override
    public final boolean test(Object o) {
        return ((GraphicObject) o) instanceof PlaceholderObject;
    }
}
