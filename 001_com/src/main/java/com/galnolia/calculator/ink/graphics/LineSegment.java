/*
 * ArrowStroke variant whose type string is "line". getStartPoint and getEndPoint return null, so
 * callers reading its endpoints must handle a null Point2.
 */
package com.galnolia.calculator.ink.graphics;

import android.graphics.Path;

public final class LineSegment extends ArrowStroke {
    @Override
    public String getType() {
        return "line";
    }

    @Override
    public Point2 getStartPoint() {
        return null;
    }

    @Override
    public Point2 getEndPoint() {
        return null;
    }

    @Override
    public double getStartAngle() {
        throw null;
    }

    @Override
    public double getEndAngle() {
        throw null;
    }

    @Override
    public Path createPath() {
        new Path();
        throw null;
    }
}
