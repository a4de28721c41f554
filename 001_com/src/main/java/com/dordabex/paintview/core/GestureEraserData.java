/*
 * Builds the eraser trail as an open polyline through every x,y pair after the type, and sets no
 * center point.
 */
package com.dordabex.paintview.core;

import android.graphics.Path;

public class GestureEraserData extends GestureData {
    /**
     * Builds a polyline from the coordinate pairs that follow the type.
     */
    @Override
    public final boolean parseData(String[] points, float scaleVa) {
        // At least two coordinate pairs are required (last >= 4). The loop bound last / 2 covers
        // every remaining full pair. For 7 values, last is 6 and i runs from 1 to 2, reading
        // indices 3,4 and then 5,6. An odd trailing value is skipped.
        int last = points.length - 1;
        if (last >= 4) {
            float x1 = GestureData.scaleCoordinate(Float.parseFloat(points[1]), scaleVa);
            float y1 = GestureData.scaleCoordinate(Float.parseFloat(points[2]), scaleVa);

            path = new Path();
            path.moveTo(x1, y1);

            for (int i = 1; i < last / 2; i++) {
                float x = GestureData.scaleCoordinate(Float.parseFloat(points[i * 2 + 1]), scaleVa);
                float y = GestureData.scaleCoordinate(Float.parseFloat(points[i * 2 + 2]), scaleVa);
                path.lineTo(x, y);
            }

            return true;
        }

        return false;
    }
}
