/*
 * Describes a preview stroke: an id, a bounding rect, and a CurveData. CurveData holds the pen
 * properties, an angle, a shape id and an array of saved points. SavePoint holds one sampled
 * point, with fields named like IPoint's getters except that pressure appears as p. All three
 * classes are plain beans with public fields and getters and setters. None of them checks or
 * copies what it is given.
 */
package com.galnolia.penengine.sdk.data;

import android.graphics.RectF;

import com.galnolia.penengine.sdk.operate.edit.ShapeId;
import com.galnolia.penengine.sdk.operate.touch.PenProp;

/**
 * 預覽圖使用的CurveData
 **/
public class PreViewCurveData {
    public int id;
    public CurveData curveData;

    public RectF rect;

    public CurveData getCurveData() {
        return curveData;
    }

    public int getId() {
        return id;
    }

    public RectF getRect() {
        return rect;
    }

    public void setCurveData(CurveData curveData) {
        this.curveData = curveData;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    /**
     * Also the element type of ListData's curve list.
     */
    public static class CurveData {

        public PenProp penProp;
        public float angle;

        /**
         * setSavePoints keeps the caller's array, so later changes the caller makes to it show up
         * here.
         */
        public SavePoint[] savePoints;

        /**
         * Defaults to ShapeId.NONE's value rather than 0 for any CurveData made without
         * setShapeId.
         */
        public int shapeId = ShapeId.NONE.getValue();

        public float getAngle() {
            return angle;
        }

        public PenProp getPenProp() {
            return penProp;
        }

        public SavePoint[] getSavePoints() {
            return savePoints;
        }

        public int getShapeId() {
            return shapeId;
        }

        public void setAngle(float angle) {
            this.angle = angle;
        }

        public void setPenProp(PenProp penProp) {
            this.penProp = penProp;
        }

        public void setSavePoints(SavePoint[] savePoints) {
            this.savePoints = savePoints;
        }

        public void setShapeId(int shapeId) {
            this.shapeId = shapeId;
        }
    }

    /**
     * Has the same values as IPoint's getters, with p in place of pressure, but it does not
     * implement IPoint.
     */
    public static class SavePoint {
        public float x;
        public float y;
        /**
         * A long, unlike the float fields, which matches IPoint.getTime.
         */
        public long time;
        public float p;
        public float speed;
        public float sizeFactor;
        public float orientation;

        public float tilt;

        public float getOrientation() {
            return orientation;
        }

        public float getP() {
            return p;
        }

        public float getSizeFactor() {
            return sizeFactor;
        }

        public float getSpeed() {
            return speed;
        }

        public float getTilt() {
            return tilt;
        }

        public long getTime() {
            return time;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setOrientation(float orientation) {
            this.orientation = orientation;
        }

        public void setP(float p) {
            this.p = p;
        }

        public void setSizeFactor(float sizeFactor) {
            this.sizeFactor = sizeFactor;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        public void setTilt(float tilt) {
            this.tilt = tilt;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }


    /**
     * Static native method. Unlike BrushParams, this class has no static block that calls it when
     * the class loads.
     */
    public static native void initId();
}
