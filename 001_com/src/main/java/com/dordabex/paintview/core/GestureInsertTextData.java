/*
 * Parses a three-point insert-text gesture into a two-segment polyline and places the center on
 * the middle point, where the two segments meet.
 */
package com.dordabex.paintview.core;

import android.graphics.Path;
import android.graphics.PointF;

public class GestureInsertTextData extends GestureData {

    @Override
    public final boolean parseData(String[] points, float scaleVa) {
        int last = points.length - 1;
        // Needs six values after the type; with fewer it returns false and parseGesture discards
        // the gesture. Extra values are ignored.
        if (last >= 6) {
            float x1 = GestureData.scaleCoordinate(Float.parseFloat(points[1]), scaleVa);
            float y1 = GestureData.scaleCoordinate(Float.parseFloat(points[2]), scaleVa);
            float x2 = GestureData.scaleCoordinate(Float.parseFloat(points[3]), scaleVa);
            float y2 = GestureData.scaleCoordinate(Float.parseFloat(points[4]), scaleVa);
            float x3 = GestureData.scaleCoordinate(Float.parseFloat(points[5]), scaleVa);
            float y3 = GestureData.scaleCoordinate(Float.parseFloat(points[6]), scaleVa);
            path = new Path();
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
            path.lineTo(x3, y3);
            // Example: the points (0,0), (10,10) and (20,0) give a center of (10,10).
            centerPosition = new PointF(x2, y2);
            return true;
        }
        return false;
    }
}
