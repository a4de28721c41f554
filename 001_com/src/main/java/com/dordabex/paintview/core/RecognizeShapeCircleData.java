/*
 * Parses an ellipse result (center, full width, full height and rotation) into fields.
 * getPathResult later builds a rotated oval path from those fields and finishes with the matrix
 * from getMatrix.
 */
package com.dordabex.paintview.core;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class RecognizeShapeCircleData extends RecognizeShapeData {

    public float centerX = 0;
    public float centerY = 0;
    public float width = 0;
    public float height = 0;
    public float degree = 0;

    @Override
    public boolean parasResult(String[] strResult, float scaleValue) {
        // Needs five values after the shape type. With fewer it returns false and leaves the
        // fields at their previous values, which start at 0. Width and height are scaled; the
        // angle is not.
        boolean parasResultSuccess = true;
        // shapeType,centerX,centerY,width,height,degree
        if ((strResult.length - 1) >= 5) {
            centerX = scaleValue(Float.parseFloat(strResult[1]), scaleValue);
            centerY = scaleValue(Float.parseFloat(strResult[2]), scaleValue);
            width = scaleValue(Float.parseFloat(strResult[3]), scaleValue);
            height = scaleValue(Float.parseFloat(strResult[4]), scaleValue);
            degree = Float.parseFloat(strResult[5]);
        } else {
            parasResultSuccess = false;
        }
        return parasResultSuccess;
    }

    @Override
    public Path getPathResult() {
        Path result = null;
        // A zero width or height gives null. Example: center (50,50), width 40 and height 20 give
        // the rect (30,40)-(70,60) before rotation.
        if (width > 0 & height > 0) {
            result = new Path();
            RectF rectF = new RectF(centerX - width / 2, centerY - height / 2, centerX + width / 2,
                    centerY + height / 2);
            Path rePath = new Path();
            result.rewind();
            rePath.addOval(rectF, Path.Direction.CCW);
            Matrix matrix = new Matrix();
            // The rotation is about the center, so only the oval's axes turn; getMatrix is applied
            // afterwards to the already rotated path.
            matrix.postRotate(degree, centerX, centerY);
            result.addPath(rePath, matrix);
            result.computeBounds(rectF, false);
            result.transform(getMatrix());
        }
        return result;
    }
}
