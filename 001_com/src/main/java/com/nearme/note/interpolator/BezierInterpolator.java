/*
 * Maps animation time to progress along a cubic Bézier curve whose end points are fixed at (0,0)
 * and (1,1), with the two inner control points supplied by a constructor. getInterpolation treats
 * the input as an x value. getXForTime solves for the curve parameter t with Newton's method, and
 * the y polynomial is then evaluated at that t. The polynomial coefficients are kept in three
 * scratch PointF fields, so instances are not meant for concurrent use.
 */
package com.nearme.note.interpolator;

import android.graphics.PointF;
import android.util.Log;
import android.view.animation.Interpolator;


import com.oplus.note.logger.NoteLoggers;

public class BezierInterpolator implements Interpolator {
    /**
     * Tolerance on |x(t) − target| at which the Newton search stops.
     */
    private static final double MIN_VALUE = 0.001d;
    private final String TAG = "BezierInterpolator";
    private PointF mStart = new PointF();
    private PointF mEnd = new PointF();
    private PointF mTempPoint = new PointF();
    private PointF mTempPointB = new PointF();
    private PointF mTempPointC = new PointF();

    public BezierInterpolator(PointF pointF, PointF pointF2) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "BezierInterpolator", "BezierInterpolator");
        this.mStart = pointF;
        this.mEnd = pointF2;
    }

    private float getBezierCoordinateX(float f) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "BezierInterpolator", "getBezierCoordinateX " + f);
        // Fills the cached coefficients c = 3·x1, b = 3·(x2 − x1) − c and a = 1 − c − b, then
        // evaluates ((a·t + b)·t + c)·t by Horner's rule.
        PointF pointF = this.mTempPointC;
        float f2 = this.mStart.x;
        pointF.x = 3.0f * f2;
        PointF pointF2 = this.mTempPointB;
        // Example with x1 = 0.25 and x2 = 0.75: c = 0.75, b = 1.5 − 0.75 = 0.75, a = 1 − 0.75 −
        // 0.75 = −0.5, so x(0.5) = ((−0.25 + 0.75)·0.5 + 0.75)·0.5 = 0.5.
        float f3 = ((this.mEnd.x - f2) * 3.0f) - pointF.x;
        pointF2.x = f3;
        PointF pointF3 = this.mTempPoint;
        float f4 = (1.0f - pointF.x) - f3;
        pointF3.x = f4;
        return ((((pointF3.x * f) + pointF2.x) * f) + pointF.x) * f;
    }

    /**
     * Derivative 3a·t² + 2b·t + c of the x polynomial. It reads the coefficients that
     * getBezierCoordinateX last cached, so that method must run first, as getXForTime ensures.
     */
    private float getXDerivate(float f) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "BezierInterpolator", "getXDerivate " + f);
        return ((((this.mTempPoint.x * 3.0f) * f) + (this.mTempPointB.x * 2.0f)) * f) + this.mTempPointC.x;
    }

    /**
     * Same coefficient scheme as the x axis, but built from y1 and y2.
     */
    public float getBezierCoordinateY(float f) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "BezierInterpolator", "getBezierCoordinateY");
        PointF pointF = this.mTempPointC;
        float f2 = this.mStart.y * 3.0f;
        pointF.y = f2;
        PointF pointF2 = this.mTempPointB;
        float f3 = ((this.mEnd.y - this.mStart.y) * 3.0f) - f2;
        pointF2.y = f3;
        PointF pointF3 = this.mTempPoint;
        float f4 = (1.0f - f2) - f3;
        pointF3.y = f4;
        return ((((pointF3.y * f) + pointF2.y) * f) + pointF.y) * f;
    }

    @Override // android.animation.TimeInterpolator
    public float getInterpolation(float f) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "BezierInterpolator", "getInterpolation    " + f);
        return getBezierCoordinateY(getXForTime(f));
    }

    public float getXForTime(float f) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "BezierInterpolator", "getXForTime " + f);
        float f2 = f;
        // Starts from t = input and makes at most 13 Newton updates; if x(t) is still not within
        // MIN_VALUE after that, the last estimate is returned.
        int i = 1;
        while (true) {
            if (i < 14) {
                float bezierCoordinateX = getBezierCoordinateX(f2) - f;
                if (Math.abs(bezierCoordinateX) < MIN_VALUE) {
                    break;
                }
                // Newton step: t ← t − (x(t) − target) / x′(t).
                f2 -= bezierCoordinateX / getXDerivate(f2);
                i++;
            } else {
                break;
            }
        }
        return f2;
    }

    /**
     * Writes into the PointF objects created by the field initializers.
     */
    public BezierInterpolator(float f, float f2, float f3, float f4) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "BezierInterpolator", "BezierInterpolator  x1" + f + "  y1:" + f2);
        this.mStart.x = f;
        this.mStart.y = f2;
        this.mEnd.x = f3;
        this.mEnd.y = f4;
    }
}
