/*
 * Parses the three-point shape drawn for the enter and tab keys into a two-segment polyline. It
 * anchors the center on the first point, not on the middle point that the insert-text gesture
 * uses.
 */
package com.dordabex.paintview.core;

import android.graphics.Path;
import android.graphics.PointF;

public class GestureKeyData extends GestureData {

    /**
     * for key enter and key tab
     */
    @Override
    public final boolean parseData(String[] points, float scaleVa) {
        int last = points.length - 1;
        // Only the first six values after the type are read; fewer than six return false, and any
        // extra values are ignored.
        if (last >= 6) {
            // first
            float x1 = GestureData.scaleCoordinate(Float.parseFloat(points[1]), scaleVa);
            float y1 = GestureData.scaleCoordinate(Float.parseFloat(points[2]), scaleVa);
            // second
            float x2 = GestureData.scaleCoordinate(Float.parseFloat(points[3]), scaleVa);
            float y2 = GestureData.scaleCoordinate(Float.parseFloat(points[4]), scaleVa);
            // third
            float x3 = GestureData.scaleCoordinate(Float.parseFloat(points[5]), scaleVa);
            float y3 = GestureData.scaleCoordinate(Float.parseFloat(points[6]), scaleVa);
            path = new Path();
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
            path.lineTo(x3, y3);
            // at the first
            centerPosition = new PointF(x1, y1);
            return true;
        }
        return false;
    }
}
