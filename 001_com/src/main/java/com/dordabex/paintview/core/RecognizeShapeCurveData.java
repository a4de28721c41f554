/*
 * Draws a smoothed curve through breakPointsList, using each point as a quadratic control point
 * and the midpoint to the next point as the segment end, then applies getMatrix.
 */
package com.dordabex.paintview.core;

import android.graphics.Path;

import java.util.ArrayList;

public class RecognizeShapeCurveData extends RecognizeShapePolygonData {
    public ArrayList<TouchPoint> breakPointsList = new ArrayList<TouchPoint>();

    @Override
    public Path getPathResult() {
        int size = breakPointsList.size();
        Path result = null;
        // Fewer than two points give null.
        if (size > 1) {
            result = new Path();
            float lastPointX = 0;
            float lastPointY = 0;
            float pointX;
            float pointY;

            for (int i = 0; i < size; i++) {
                pointX = breakPointsList.get(i).x;
                pointY = breakPointsList.get(i).y;
                if (i == 0) {
                    result.moveTo(pointX, pointY);
                } else {
                    // Example: the points (0,0), (10,0) and (10,10) give moveTo (0,0) and then
                    // segment ends at (5,0) and (10,5). The curve therefore stops halfway between
                    // the last two points rather than on the last point.
                    result.quadTo(lastPointX, lastPointY, (pointX + lastPointX) / 2, (pointY + lastPointY) / 2);
                }
                lastPointX = pointX;
                lastPointY = pointY;
            }
            result.transform(getMatrix());
        }
        return result;
    }
}
