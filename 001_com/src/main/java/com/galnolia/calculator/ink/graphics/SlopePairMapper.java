/*
 * Pairs each point with the float slope from the fixed (x, y) to that point. Note that the
 * constructor takes y first.
 */
package com.galnolia.calculator.ink.graphics;

import com.galnolia.calculator.ink.util.Pair;

import java.util.function.Function;

public final class SlopePairMapper implements Function<Point2, Pair<Point2, Double>> {
    public final float y;
    public final float x;

    public SlopePairMapper(float y, float x) {
        this.y = y;
        this.x = x;
    }

    @Override
    public Pair<Point2, Double> apply(Point2 p) {
        // Example: from (0, 0), the point (2, 4) gets 2.0. An equal x gives an infinite slope, or
        // NaN for the same point.
        return new Pair<>(p, (double) ((p.y - y) / (p.x - x)));
    }
}
