/*
 * Holds a recognition result as a shape type code, a Point named circleRadius and a list of touch
 * points, with public fields and plain accessors.
 */
package com.dordabex.paintview.core;

import android.graphics.Point;

import java.util.ArrayList;

public class RecognizeData {

    public Point circleRadius;
    /**
     * The list is kept by reference, so later edits the caller makes to it show up here.
     */
    public ArrayList<TouchPoint> touchPoints;
    public int shapeType;

    public Point getCircleRadius() {
        return circleRadius;
    }

    public int getShapeType() {
        return shapeType;
    }

    public ArrayList<TouchPoint> getTouchPoints() {
        return touchPoints;
    }

    public void setCircleRadius(Point circleRadius) {
        this.circleRadius = circleRadius;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public void setTouchPoints(ArrayList<TouchPoint> touchPoints) {
        this.touchPoints = touchPoints;
    }

}
