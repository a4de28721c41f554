/*
 * Holds one stroke's line width and its AlgorithmPointList array as public fields; setPointList
 * keeps the caller's array reference rather than copying it.
 */
package com.galnolia.penengine.sdk.operate.algorithm;

public class AlgorithmStroke {
    public float lineWidth;
    public AlgorithmPointList[] pointList;

    public static native void initId();

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public AlgorithmPointList[] getPointList() {
        return pointList;
    }

    public void setPointList(AlgorithmPointList[] pointList) {
        this.pointList = pointList;
    }

}
