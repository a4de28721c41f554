/*
 * Holds a straight line between two parsed points and draws it with an arrowhead at the start, the
 * end, both or neither. Type codes 15, 16, 17 and 1 choose between these.
 */
package com.dordabex.paintview.core;

import android.graphics.Path;

public class RecognizeShapeLineData extends RecognizeShapeWithArrowData {
    public TouchPoint startPoint = null;
    public TouchPoint endPoint = null;

    public RecognizeShapeLineData() {
    }

    @Override
    public Path getPathResult() {
        Path path = null;
        // Both points are created only by a successful parasResult, so a failed parse yields null.
        if (this.startPoint != null && this.endPoint != null) {
            path = new Path();
            boolean isStartArrow = false;
            boolean isEndArrow = false;
            // Any other code, including 0, draws a plain line.
            if (this.getRecognCurveType() == 1) {
                isStartArrow = false;
                isEndArrow = false;
            } else if (this.getRecognCurveType() == 15) {
                isStartArrow = true;
                isEndArrow = false;
            } else if (this.getRecognCurveType() == 16) {
                isStartArrow = false;
                isEndArrow = true;
            } else if (this.getRecognCurveType() == 17) {
                isStartArrow = true;
                isEndArrow = true;
            }

            if (isStartArrow) {
                // The direction runs from end to start so the head points at the start. With
                // isStart true the arrow opens a new contour and leaves the pen on the start point
                // for the lineTo below.
                drawArrow(path, this.endPoint.x, this.endPoint.y, this.startPoint.x, this.startPoint.y, this.arrowHeight, this.arrowBottom, true);
            } else {
                path.moveTo(this.startPoint.x, this.startPoint.y);
            }

            path.lineTo(this.endPoint.x, this.endPoint.y);
            if (isEndArrow) {
                // Runs once the pen is on the end point; the arrow's first wing is joined to it by
                // a line.
                drawArrow(path, this.startPoint.x, this.startPoint.y, this.endPoint.x, this.endPoint.y, this.arrowHeight, this.arrowBottom, false);
            }

            path.transform(this.getMatrix());
        }

        return path;
    }

    @Override
    public boolean parasResult(String[] vec, float offsetY) {
        boolean parseResult = true;
        // Needs at least 5 fields: 5 fields give 4/2 = 2 and pass, while 4 give 3/2 = 1 and fail.
        // Fields after vec[4] are ignored.
        if ((vec.length - 1) / 2 >= 2) {
            this.startPoint = new TouchPoint();
            this.endPoint = new TouchPoint();
            this.startPoint.x = Float.parseFloat(vec[1]);
            this.startPoint.y = Float.parseFloat(vec[2]);
            this.startPoint.x = scaleValue(this.startPoint.x, offsetY);
            this.startPoint.y = scaleValue(this.startPoint.y, offsetY);
            this.endPoint.x = Float.parseFloat(vec[3]);
            this.endPoint.y = Float.parseFloat(vec[4]);
            this.endPoint.x = scaleValue(this.endPoint.x, offsetY);
            this.endPoint.y = scaleValue(this.endPoint.y, offsetY);
        } else {
            parseResult = false;
        }

        return parseResult;
    }
}
