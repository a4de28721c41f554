/*
 * Carries a ruler operation's type, x and y offsets, rotation angle and two center points, as
 * public fields with plain getters and setters and a toString that lists every field.
 */
package com.galnolia.penengine.sdk.operate.canvas;

import android.graphics.PointF;

public class RulerOperatorData {

    /**
     * The numeric fields default to zero, while both points start null, so callers must check
     * centerPoint and angleCenterPoint before using them.
     */
    public int type = 0;
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
    public float rotateAngle = 0.0f;
    public PointF centerPoint;
    public PointF angleCenterPoint;

    public static native void initId();

    public PointF getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(PointF centerPoint) {
        // Stores the given PointF reference without copying it; setAngleCenterPoint does the same.
        this.centerPoint = centerPoint;
    }

    public PointF getAngleCenterPoint() {
        return angleCenterPoint;
    }

    public void setAngleCenterPoint(PointF angleCenterPoint) {
        this.angleCenterPoint = angleCenterPoint;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    @Override
    public String toString() {
        // An unset point prints as "null" through string concatenation, so toString never throws
        // on a fresh instance.
        return "RulerOperatorData{" +
                "type=" + type +
                ", offsetX=" + offsetX +
                ", offsetY=" + offsetY +
                ", rotateAngle=" + rotateAngle +
                ", centerPoint=" + centerPoint +
                ", angleCenterPoint=" + angleCenterPoint +
                '}';
    }
}
