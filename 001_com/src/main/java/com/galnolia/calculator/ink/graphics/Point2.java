/*
 * Immutable 2D point with float coordinates, exact value equality on both coordinates, a text form
 * such as "(1.0,2.0)" and a Euclidean distance helper.
 */
package com.galnolia.calculator.ink.graphics;

/**
 * Represents a point in 2D-space.
 */
public class Point2 {

    /**
     * X coordinates of this point
     */
    public final float x;

    /**
     * Y coordinates of this point
     */
    public final float y;

    public Point2(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public static double distance(Point2 a, Point2 b)
    {
        // Math.hypot returns sqrt(dx*dx + dy*dy) in double; for (0,0) and (3,4) it returns 5.0.
        return Math.hypot(b.x - a.x, b.y - a.y);
    }

    public long getTimestamp()
    {
        return 0L;
    }

    public final String toString()
    {
        return "(" + x + "," + y + ")";
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof Point2) {
            Point2 point = (Point2) object;
            // Coordinates are compared exactly with no tolerance, so (1.0,2.0) and (1.0,2.0000001)
            // are not equal.
            return point.x == x && point.y == y;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return (Float.floatToIntBits(x) + 235) * 47 + Float.floatToIntBits(y);
    }
}
