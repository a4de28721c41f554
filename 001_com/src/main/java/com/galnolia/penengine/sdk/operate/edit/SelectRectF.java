/*
 * A RectF that also carries a rotation angle, with its own emptiness test and text form.
 */
package com.galnolia.penengine.sdk.operate.edit;

import android.graphics.RectF;

public class SelectRectF extends RectF {

    public float angle;

    public static native void initId();

    public SelectRectF(float left, float top, float right, float bottom, float angle) {
        super(left, top, right, bottom);
        this.angle = angle;
    }

    /**
     * Leaves all four sides and the angle at 0, so isRectEmpty returns true.
     */
    public SelectRectF() {
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Unlike RectF.isEmpty, which checks width and height, this is true only when all five fields
     * are exactly zero; a zero-width rect at x=5 is not empty here.
     */
    public boolean isRectEmpty(){
        return this.left == 0 && this.right == 0 && this.top == 0 && this.bottom == 0 && this.angle == 0;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    @Override
    public String toString() {
        return "RectF{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                ", angle=" + angle +
                '}';
    }
}
