/*
 * Unboxes the Double value of a point and number pair; a null value throws NullPointerException.
 */
package com.galnolia.calculator.ink.graphics;

import com.galnolia.calculator.ink.util.Pair;

import java.util.function.ToDoubleFunction;

public final class PairValueToDouble implements ToDoubleFunction<Pair<Point2, Double>> {
    @Override
    public double applyAsDouble(Pair<Point2, Double> p) {
        return p.getValue();
    }
}
