/*
 * Parses a heart from a rotation centre and angle, two circles that each have a start and end
 * angle, and a trailing run of outline points, then builds one closed Path. The path is an arc on
 * the right circle, a smoothed curve through the points, and an arc on the left circle, closed
 * back to the start. It is rotated about the parsed centre and then mapped by the shared matrix.
 * parasResultSuccess decides whether getPathResult returns that path or null.
 */
package com.dordabex.paintview.core;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class RecognizeShapeHeartData extends RecognizeShapeData {
    public boolean parasResultSuccess = false;
    public float centerX;
    public float centerY;
    public float degree;
    public PointF leftCircle;
    public float leftRadius;
    public PointF leftCirclePara;
    public PointF rightCircle;
    public float rightRadius;
    public PointF rightCirclePara;
    public List<PointF> pointFList;

    public RecognizeShapeHeartData() {
        this.centerX = 0.0F;
        this.centerY = 0.0F;
        this.degree = 0.0F;
        this.leftCircle = new PointF();
        this.leftRadius = 0.0F;
        this.leftCirclePara = new PointF();
        this.rightCircle = new PointF();
        this.rightRadius = 0.0F;
        this.rightCirclePara = new PointF();
        this.pointFList = new ArrayList<>();
    }

    @Override
    public Path getPathResult() {
        Path path = null;
        if (this.parasResultSuccess) {
            path = new Path();
            // Each arc uses its own circle's parameters as start angle and sweep.
            path.addArc(this.rightCircle.x - this.rightRadius, this.rightCircle.y - this.rightRadius, this.rightCircle.x + this.rightRadius, this.rightCircle.y + this.rightRadius, this.rightCirclePara.x, this.rightCirclePara.y);
            int length;
            int i;
            PointF pt;
            if (!this.pointFList.isEmpty()) {
                length = this.pointFList.size();
                PointF tp = null;

                // smooth the outline through the midpoints of consecutive points
                for (i = 0; i < length; ++i) {
                    pt = this.pointFList.get(i);
                    if (tp == null) {
                        // The first point is joined to the end of the right arc with a straight
                        // line.
                        path.lineTo(pt.x, pt.y);
                    } else {
                        // Each later point is the control for the previous one and the curve ends
                        // at their midpoint, so the last point is never reached: for points A, B,
                        // C the curve stops midway between B and C.
                        path.quadTo(tp.x, tp.y, (pt.x + tp.x) / 2.0F, (pt.y + tp.y) / 2.0F);
                    }

                    tp = new PointF(pt.x, pt.y);
                }
            }

            // With forceMoveTo false, a straight segment links the curve's end to the left arc's
            // start, keeping a single contour for close.
            path.arcTo(this.leftCircle.x - this.leftRadius, this.leftCircle.y - this.leftRadius, this.leftCircle.x + this.leftRadius, this.leftCircle.y + this.leftRadius, this.leftCirclePara.x, this.leftCirclePara.y, false);
            path.close();
            Matrix matrix = new Matrix();
            // Rotation is in degrees about the parsed centre and runs before the shared matrix, so
            // the matrix maps the already rotated heart.
            matrix.setRotate(this.degree, this.centerX, this.centerY);
            path.transform(matrix);
            path.transform(this.getMatrix());
        }

        return path;
    }

    @Override
    public boolean parasResult(String[] vec, float offsetY) {
        boolean parseResult = true;
        // Needs at least 14 fields: the type code plus 13 numbers in vec[1] to vec[13].
        if (vec.length - 1 >= 13) {
            this.centerX = scaleValue(Float.parseFloat(vec[1]), offsetY);
            this.centerY = scaleValue(Float.parseFloat(vec[2]), offsetY);
            this.degree = Float.parseFloat(vec[3]);
            this.leftCircle.x = scaleValue(Float.parseFloat(vec[4]), offsetY);
            this.leftCircle.y = scaleValue(Float.parseFloat(vec[5]), offsetY);
            this.leftRadius = scaleValue(Float.parseFloat(vec[6]), offsetY);
            this.leftCirclePara.x = Float.parseFloat(vec[7]);
            // Stored as a sweep (end minus start): angles 30 and 210 give a start of 30 and a
            // sweep of 180.
            this.leftCirclePara.y = Float.parseFloat(vec[8]) - this.leftCirclePara.x;
            this.rightCircle.x = scaleValue(Float.parseFloat(vec[9]), offsetY);
            this.rightCircle.y = scaleValue(Float.parseFloat(vec[10]), offsetY);
            this.rightRadius = scaleValue(Float.parseFloat(vec[11]), offsetY);
            this.rightCirclePara.x = Float.parseFloat(vec[12]);
            this.rightCirclePara.y = Float.parseFloat(vec[13]) - this.rightCirclePara.x;
            // Only an even field count passes, so points come in whole pairs. 18 fields give
            // points from vec[14..15] and vec[16..17], and 14 fields give none. 17 fields fail,
            // but the 13 heart values are already stored.
            if ((vec.length - 13) % 2 != 0) {
                for (int i = 14; i < vec.length; i += 2) {
                    float x = scaleValue(Float.parseFloat(vec[i]), offsetY);
                    float y = scaleValue(Float.parseFloat(vec[i + 1]), offsetY);
                    // Appends without clearing, so a second call adds to the points from the
                    // first.
                    this.pointFList.add(new PointF(x, y));
                }
            } else {
                parseResult = false;
            }
        } else {
            parseResult = false;
        }

        this.parasResultSuccess = parseResult;
        return parseResult;
    }
}
