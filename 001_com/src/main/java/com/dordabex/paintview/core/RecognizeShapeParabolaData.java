/*
 * Holds an open curve of two cubic Bézier segments, running from a first point through a peak to a
 * second point with two control points per segment. It draws optional arrowheads chosen by type
 * code 14, 18, 19 or 20. parasResult scales the 14 numbers and sets parsed, the only flag
 * getPathResult checks before drawing. To aim an arrowhead along the curve, getPathResult measures
 * a separate copy of the curve and takes a point a short way in from the matching end as the
 * arrow's direction point.
 */
package com.dordabex.paintview.core;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;

public class RecognizeShapeParabolaData extends RecognizeShapeWithArrowData {
    public float xcorFirst;
    public float ycorFirst;
    public float xcorCtrlFirst;
    public float ycorCtrlFirst;
    public float xcorCtrlSecond;
    public float ycorCtrlSecond;
    public float xcorPeak;
    public float ycorPeak;
    public float xcorCtrlThird;
    public float ycorCtrlThird;
    public float xcorCtrlFourth;
    public float ycorCtrlFourth;
    public float xcorSecond;
    public float ycorSecond;
    public boolean parsed;

    public RecognizeShapeParabolaData() {
        this.xcorFirst = -1.0F;
        this.ycorFirst = -1.0F;
        this.xcorCtrlFirst = -1.0F;
        this.ycorCtrlFirst = -1.0F;
        this.xcorCtrlSecond = -1.0F;
        this.ycorCtrlSecond = -1.0F;
        this.xcorPeak = -1.0F;
        this.ycorPeak = -1.0F;
        this.xcorCtrlThird = -1.0F;
        this.ycorCtrlThird = -1.0F;
        this.xcorCtrlFourth = -1.0F;
        this.ycorCtrlFourth = -1.0F;
        this.xcorSecond = -1.0F;
        this.ycorSecond = -1.0F;
        this.parsed = false;
    }

    @Override
    public Path getPathResult() {
        Path path = null;
        if (this.parsed) {
            path = new Path();
            boolean isStartArrow = false;
            boolean isEndArrow = false;
            if (this.getRecognCurveType() == 14) {
                isStartArrow = false;
                isEndArrow = false;
            } else if (this.getRecognCurveType() == 18) {
                isStartArrow = true;
                isEndArrow = false;
            } else if (this.getRecognCurveType() == 19) {
                isStartArrow = false;
                isEndArrow = true;
            } else if (this.getRecognCurveType() == 20) {
                isStartArrow = true;
                isEndArrow = true;
            }

            // A copy of the bare curve with no arrow geometry, so the measured lengths and
            // positions refer to the curve alone.
            Path tPath = new Path();
            // Nine slots for Matrix.getValues; indices 2 and 5 hold the x and y translation, which
            // is the sampled point on the curve.
            float[] pos = new float[9];
            tPath.moveTo(this.xcorFirst, this.ycorFirst);
            tPath.cubicTo(this.xcorCtrlFirst, this.ycorCtrlFirst, this.xcorCtrlSecond, this.ycorCtrlSecond, this.xcorPeak, this.ycorPeak);
            tPath.cubicTo(this.xcorCtrlThird, this.ycorCtrlThird, this.xcorCtrlFourth, this.ycorCtrlFourth, this.xcorSecond, this.ycorSecond);
            PathMeasure pMeasure = new PathMeasure();
            pMeasure.setPath(tPath, false);
            Matrix matrix = new Matrix();
            float xc;
            float yc;
            if (isStartArrow) {
                // Flag 3 combines PathMeasure's position and tangent flags. The point arrowBottom
                // along from the first point sets the head's direction, so the head follows the
                // curve's start.
                pMeasure.getMatrix((float)this.arrowBottom, matrix, 3);
                matrix.getValues(pos);
                xc = pos[2];
                yc = pos[5];
                drawArrow(path, xc, yc, this.xcorFirst, this.ycorFirst, this.arrowHeight, this.arrowBottom, true);
            } else {
                path.moveTo(this.xcorFirst, this.ycorFirst);
            }

            // drawArrow with isStart true ends on the first point, so both branches leave the pen
            // there before the curve is added.
            path.cubicTo(this.xcorCtrlFirst, this.ycorCtrlFirst, this.xcorCtrlSecond, this.ycorCtrlSecond, this.xcorPeak, this.ycorPeak);
            path.cubicTo(this.xcorCtrlThird, this.ycorCtrlThird, this.xcorCtrlFourth, this.ycorCtrlFourth, this.xcorSecond, this.ycorSecond);
            if (isEndArrow) {
                float tPathLength = pMeasure.getLength();
                // Example with arrowHeight 30 and arrowBottom 10: a curve 200 long samples at 190
                // from the start. A curve 25 long uses the peak as the direction point.
                if (tPathLength > (float)this.arrowHeight) {
                    pMeasure.getMatrix(tPathLength - (float)this.arrowBottom, matrix, 3);
                    matrix.getValues(pos);
                    xc = pos[2];
                    yc = pos[5];
                } else {
                    xc = this.xcorPeak;
                    yc = this.ycorPeak;
                }

                drawArrow(path, xc, yc, this.xcorSecond, this.ycorSecond, this.arrowHeight, this.arrowBottom, false);
            }

            path.transform(this.getMatrix());
        }

        return path;
    }

    @Override
    public boolean parasResult(String[] vec, float offsetY) {
        boolean parseResult = true;
        // Needs at least 15 fields: the type code plus seven x,y pairs in vec[1] to vec[14]. 14
        // fields give 13/2 = 6 and fail.
        if ((vec.length - 1) / 2 >= 7) {
            this.xcorFirst = scaleValue(Float.parseFloat(vec[1]), offsetY);
            this.ycorFirst = scaleValue(Float.parseFloat(vec[2]), offsetY);
            this.xcorCtrlFirst = scaleValue(Float.parseFloat(vec[3]), offsetY);
            this.ycorCtrlFirst = scaleValue(Float.parseFloat(vec[4]), offsetY);
            this.xcorCtrlSecond = scaleValue(Float.parseFloat(vec[5]), offsetY);
            this.ycorCtrlSecond = scaleValue(Float.parseFloat(vec[6]), offsetY);
            this.xcorPeak = scaleValue(Float.parseFloat(vec[7]), offsetY);
            this.ycorPeak = scaleValue(Float.parseFloat(vec[8]), offsetY);
            this.xcorCtrlThird = scaleValue(Float.parseFloat(vec[9]), offsetY);
            this.ycorCtrlThird = scaleValue(Float.parseFloat(vec[10]), offsetY);
            this.xcorCtrlFourth = scaleValue(Float.parseFloat(vec[11]), offsetY);
            this.ycorCtrlFourth = scaleValue(Float.parseFloat(vec[12]), offsetY);
            this.xcorSecond = scaleValue(Float.parseFloat(vec[13]), offsetY);
            this.ycorSecond = scaleValue(Float.parseFloat(vec[14]), offsetY);
        } else {
            parseResult = false;
        }

        // After a failed length check parsed is false and earlier coordinates stay in place.
        this.parsed = parseResult;
        return parseResult;
    }
}
