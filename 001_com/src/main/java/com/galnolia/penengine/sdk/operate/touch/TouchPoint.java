/*
 * One sampled touch point holding position, pen pressure, sample time, and pen orientation and
 * tilt angles. These are public fields with getters and setters.
 */
package com.galnolia.penengine.sdk.operate.touch;

public class TouchPoint {

    public float x; //、触摸点的x坐标
    public float y; //、触摸点的y坐标
    public float p;//、触摸点的笔尖压感
    public long time;//、触摸点的采样时间
    public float orientation;//笔尖方向角度
    public float tilt;//笔尖倾斜角度

    /**
     * Only sets the position. p, time, orientation and tilt stay at Java's zero defaults, so
     * toString shows p=0.0 and time=0.
     */
    public TouchPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public TouchPoint(float x, float y, float p, long time, float orientation, float tilt) {
        this.x = x;
        this.y = y;
        this.p = p;
        this.time = time;
        this.orientation = orientation;
        this.tilt = tilt;
    }

    /**
     * Declared native and implemented outside Java. This class has no static block that calls it.
     */
    public native static void initId();

    public float getOrientation() {
        return orientation;
    }

    public float getP() {
        return p;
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

    @Override
    public String toString() {
        // The output starts with a space, so several points concatenated into one string stay
        // apart.
        return " TouchPoint{" +
                "x=" + x +
                ", y=" + y +
                ", p=" + p +
                ", time=" + time +
                ", orientation=" + orientation +
                ", tilt=" + tilt +
                '}';
    }
}
