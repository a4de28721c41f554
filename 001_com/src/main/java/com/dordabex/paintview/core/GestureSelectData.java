/*
 * Parses a selection gesture in one of three layouts chosen by the constructor flags: a rotated
 * ellipse, an open polyline, or a closed four-corner outline. circleMode is checked first, so it
 * wins when both flags are true, and with both flags false the four-corner branch runs. Each
 * branch returns false when there are too few values, and parseGesture then drops the object.
 */
package com.dordabex.paintview.core;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class GestureSelectData extends GestureData {

    /**
     * Selects the ellipse layout: center, full width, full height and a rotation in degrees.
     */
    public boolean circleMode;
    /**
     * Selects the polyline layout; it is used only when circleMode is false.
     */
    public boolean polylineMode;

    public GestureSelectData(boolean circleMode, boolean polylineMode) {
        this.circleMode = circleMode;
        this.polylineMode = polylineMode;
    }

    @Override
    public final boolean parseData(String[] points, float scaleVa) {
        if (circleMode) {
            // ,centerX,centerY,width,height,degree
            int last = points.length - 1;
            if (last >= 5) {
                float centerX = GestureData.scaleCoordinate(Float.parseFloat(points[1]), scaleVa);
                float centerY = GestureData.scaleCoordinate(Float.parseFloat(points[2]), scaleVa);
                // The scaled width and height are halved into radii, while the angle in points[5]
                // is used without scaling.
                float radiusWidth = GestureData.scaleCoordinate(Float.parseFloat(points[3]), scaleVa) / 2;
                float radiusHeight = GestureData.scaleCoordinate(Float.parseFloat(points[4]), scaleVa) / 2;
                float degree = Float.parseFloat(points[5]);
                // A zero or negative radius returns false without building a path.
                if (radiusHeight > 0 & radiusWidth > 0) {
                    path = new Path();
                    RectF rectF = new RectF(centerX - radiusWidth, centerY - radiusHeight, centerX + radiusWidth,
                            centerY + radiusHeight);
                    path.addOval(rectF, Path.Direction.CCW);
                    Matrix matrix = new Matrix();
                    // The rotation is about the ellipse center, so the center position stays where
                    // it was parsed. Example: center (50,50), width 40, height 20 and degree 90
                    // give an oval 20 wide and 40 tall around (50,50).
                    matrix.postRotate(degree, centerX, centerY);
                    path.transform(matrix);
                    centerPosition = new PointF(centerX, centerY);
                    return true;
                }
            }
        } else if (polylineMode) {
            // Uses the same pair walk as the eraser gesture: at least two pairs are needed, an odd
            // trailing value is skipped, and no center is set.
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
        } else {
            // ,firstX,firstY,secondX,secondY,
            // thirdX,thirdY,forthX,forthY,...
            int last = points.length - 1;
            // Requires at least ten values after the type, although only the first eight are read
            // as the four corners.
            if (last >= 10) {
                path = new Path();
                // first corner
                float x1 = GestureData.scaleCoordinate(Float.parseFloat(points[1]), scaleVa);
                float y1 = GestureData.scaleCoordinate(Float.parseFloat(points[2]), scaleVa);
                path.moveTo(x1, y1);
                // centerPosition starts at the first corner and collects the sum of all four
                // corners before the division by 4. Example: corners (0,0), (10,0), (10,10) and
                // (0,10) sum to (20,20), which gives a center of (5,5).
                centerPosition = new PointF(x1, y1);
                // second corner
                float x2 = GestureData.scaleCoordinate(Float.parseFloat(points[3]), scaleVa);
                float y2 = GestureData.scaleCoordinate(Float.parseFloat(points[4]), scaleVa);
                path.lineTo(x2, y2);
                centerPosition.x += x2;
                centerPosition.y += y2;
                // third corner
                float x3 = GestureData.scaleCoordinate(Float.parseFloat(points[5]), scaleVa);
                float y3 = GestureData.scaleCoordinate(Float.parseFloat(points[6]), scaleVa);
                path.lineTo(x3, y3);
                centerPosition.x += x3;
                centerPosition.y += y3;
                // forth corner
                float x4 = GestureData.scaleCoordinate(Float.parseFloat(points[7]), scaleVa);
                float y4 = GestureData.scaleCoordinate(Float.parseFloat(points[8]), scaleVa);
                path.lineTo(x4, y4);
                centerPosition.x += x4;
                centerPosition.y += y4;
                // end
                path.close();
                // center is the average of the four corners
                centerPosition.x /= 4;
                centerPosition.y /= 4;
                return true;
            }
        }
        return false;
    }
}
