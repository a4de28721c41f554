/*
 * Parses a cloud result into a list of circular arcs around a shared center, then joins them into
 * one closed path that is rotated about that center and transformed by getMatrix. getPathResult
 * returns a path only if the most recent parasResult succeeded, which is recorded in
 * parasResultSuccess.
 */
package com.dordabex.paintview.core;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class RecognizeShapeCloudData extends RecognizeShapeData {

    /**
     * One arc of the cloud: a circle center and radius plus angles in degrees. sweepAngle has
     * already been converted from the end angle into a span.
     */
    public static class Arc {
        public float centerX;
        public float centerY;
        public float radium;
        public float startAngle;
        public float sweepAngle;

        @Override
        public String toString() {
            return "Arc{" +
                    "centerX=" + centerX +
                    ", centerY=" + centerY +
                    ", radium=" + radium +
                    ", start=" + startAngle +
                    ", sweep=" + sweepAngle +
                    '}';
        }
    }

    /**
     * parasResult appends to this list and this class never clears it, so a second successful
     * parse adds its arcs after those of the first.
     */
    public List<Arc> arcs = new ArrayList<Arc>();
    public float degree = 0;
    public boolean parasResultSuccess = false;
    public float centerX = 0;
    public float centerY = 0;

    @Override
    public boolean parasResult(String[] strResult, float scaleValue) {
        boolean successResult = true;

        // Accepts four leading values plus one or more full groups of five. For example, 9 values
        // give one arc and 14 give two, while 10 or 13 values are rejected.
        if ((strResult.length - 1) > 3 && ((strResult.length - 4) % 5) == 0) {
            // shapeType,centerX,centerY,degree,
            // x1,y1,radium1,start1,end1,
            // x2,y2,radium2,start2,end2,.....
            centerX = scaleValue(Float.parseFloat(strResult[1]), scaleValue);
            centerY = scaleValue(Float.parseFloat(strResult[2]), scaleValue);
            degree = Float.parseFloat(strResult[3]);
            for (int i = 4; i < strResult.length; i += 5) {
                Arc arc = new Arc();
                arc.centerX = scaleValue(Float.parseFloat(strResult[i]), scaleValue);
                arc.centerY = scaleValue(Float.parseFloat(strResult[i + 1]), scaleValue);
                arc.radium = scaleValue(Float.parseFloat(strResult[i + 2]), scaleValue);
                // Start and end angles go through Integer.parseInt, so they must be written as
                // whole numbers; a value such as 30.5 throws. Example: start 30 and end 120 give
                // startAngle 30 and sweepAngle 90.
                arc.startAngle = Integer.parseInt(strResult[i + 3]);
                arc.sweepAngle = (float) Integer.parseInt(strResult[i + 4]) - arc.startAngle;
                arcs.add(arc);
            }
        } else {
            successResult = false;
        }
        parasResultSuccess = successResult;
        return successResult;
    }

    @Override
    public Path getPathResult() {
        Path result = null;
        if (parasResultSuccess) {
            result = new Path();
            for (Arc arc : arcs) {
                RectF rect = new RectF(arc.centerX - arc.radium, arc.centerY - arc.radium, arc.centerX + arc.radium,
                        arc.centerY + arc.radium);
                // Without a forced move, arcTo joins each arc to the end of the previous one with
                // a straight line. On the still-empty path, the first arc begins with a move to
                // its own start point.
                result.arcTo(rect, arc.startAngle, arc.sweepAngle);
            }
            Matrix matrix = new Matrix();
            // setRotate replaces the matrix contents with a rotation by degree about the cloud
            // center.
            matrix.setRotate(degree, centerX, centerY);
            result.transform(matrix);
            result.close();
            result.transform(getMatrix());
        }
        return result;
    }

}
