/*
 * Groups the points of one stroke with its pen properties. Both fields start null until set, and
 * setPoints stores the array reference it is given.
 */
package com.galnolia.penengine.sdk.operate.touch;

/**
 * 一条笔迹中的所有点
 */
public class TouchStroke {
    public TouchPoint[] points;//表示一个笔画具体的点

    //画笔信息
    public PenProp penProp;

    public native static void initId();

    public PenProp getPenProp() {
        return penProp;
    }

    public TouchPoint[] getPoints() {
        return points;
    }

    public void setPenProp(PenProp prop) {
        this.penProp = prop;
    }

    public void setPoints(TouchPoint[] points) {
        this.points = points;
    }


}
