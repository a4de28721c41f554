/*
 * Parses a two-point insert-space gesture into a straight segment and makes its midpoint the
 * center; values after the first two pairs are ignored.
 */
package com.dordabex.paintview.core;

import android.graphics.Path;
import android.graphics.PointF;

public class GestureInsertSpaceData extends GestureData {
    @Override
    public final boolean parseData(String[] points, float scaleVa) {
        int last = points.length - 1;
        if (last >= 4) {
            float x1 = GestureData.scaleCoordinate(Float.parseFloat(points[1]), scaleVa);
            float y1 = GestureData.scaleCoordinate(Float.parseFloat(points[2]), scaleVa);
            float x2 = GestureData.scaleCoordinate(Float.parseFloat(points[3]), scaleVa);
            float y2 = GestureData.scaleCoordinate(Float.parseFloat(points[4]), scaleVa);
            path = new Path();
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
            // Midpoint example: (0,0) and (10,20) give a center of (5,10).
            centerPosition = new PointF((x1 + x2) / 2, (y1 + y2) / 2);
            return true;
        }
        return false;
    }
}
