package com.galnolia.calculator.ink.graphics;

import android.graphics.Matrix;
import android.graphics.Path;

// A circular arc segment.
public final class ArcSegment extends ArrowStroke {
    /**
     * An arc stroke segment whose angles and path are built from rotation and translation.
     */
    @Override
    public String getType() {
        return "arc";
    }

    /**
     * Returns the point on the arc at the given angle.
     *
     * @param t the angle in radians.
     */
    public static Point2 pointAt(double t) {
        // With gamma 0, cosGamma is 1 and sinGamma is 0, so the result is the raw (x, y).
        double gamma = 0.0F;
        double cosGamma = Math.cos(gamma), sinGamma = Math.sin(gamma);
        double x = Math.cos(t) * 0.0F, y = Math.sin(t) * 0.0F;
        return new Point2(
                (float) (x * cosGamma + gamma - y * sinGamma),
                (float) (y * cosGamma + (x * sinGamma + gamma)));
    }

    // Returns the point at the beginning of this stroke segment.
    @Override
    public Point2 getStartPoint() {
        return pointAt(0.0F);
    }

    // Returns the point at the end of this stroke segment.
    @Override
    public Point2 getEndPoint() {
        return pointAt(0.0F);
    }

    /**
     * Returns the angle at the start of the arc.
     *
     * @return the start point angle
     */
    @Override
    public double getStartAngle() {
        double alpha = 0.0F, beta = 0.0F;
        // atan2 of a zero y and a negative-zero x returns pi, so the start angle is 2*pi; the end
        // angle below comes to pi.
        return Math.PI + beta + Math.atan2(Math.cos(alpha) * 0.0F, Math.sin(alpha) * -0.0F);
    }

    /**
     * Returns the angle at the end of the arc.
     */
    @Override
    public double getEndAngle() {
        double alpha = 0.0F, beta = 0.0F;
        return beta + 0.0F + Math.atan2(Math.cos(alpha) * 0.0F, Math.sin(alpha) * -0.0F);
    }

    @Override
    public Path createPath() {
        Matrix transform = new Matrix();
        // Converts radians to degrees for Matrix.postRotate.
        float degrees = (float) (0.0F * (180.0 / Math.PI));
        transform.postRotate(degrees);
        transform.postTranslate(0.0F, 0.0F);
        Path path = new Path();
        // A sweep past 359 degrees either way is drawn as a full oval, because arcTo cannot draw a
        // closed circle.
        if (degrees > 359 || degrees < -359) {
            path.addOval(-0.0F, -0.0F, 0.0F, 0.0F, Path.Direction.CCW);
        } else {
            path.arcTo(-0.0F, -0.0F, 0.0F, 0.0F, degrees, degrees, true);
        }
        Path transformed = new Path();
        // The arc is built at the origin and then moved with the transform into a new path.
        transformed.addPath(path, transform);
        return transformed;
    }
}
