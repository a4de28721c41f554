/*
 * Predicate that keeps only points whose x is not exactly equal to the stored x.
 */
package com.galnolia.calculator.ink.graphics;

import java.util.function.Predicate;

public final class FilterNotX implements Predicate<Point2> {

    public final float x;

    public FilterNotX(float x) {
        this.x = x;
    }

    @Override
    public boolean test(Point2 p) {
        return p.x != x;
    }
}
