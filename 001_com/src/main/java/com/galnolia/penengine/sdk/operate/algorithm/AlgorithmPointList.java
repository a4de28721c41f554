/*
 * Mutable result of a stroke computation: two int offsets and three float arrays x, y and width,
 * reachable as public fields or through getters and setters.
 */
package com.galnolia.penengine.sdk.operate.algorithm;

import java.util.Arrays;

public class AlgorithmPointList {
    public int mutableOffset;

    public int predictOffset;

    public float[] x;

    public float[] y;

    public float[] width;

    public static native void initId();

    public int getMutableOffset() {
        return mutableOffset;
    }

    public void setMutableOffset(int mutableOffset) {
        this.mutableOffset = mutableOffset;
    }

    public int getPredictOffset() {
        return predictOffset;
    }

    public void setPredictOffset(int predictOffset) {
        this.predictOffset = predictOffset;
    }

    public float[] getX() {
        return x;
    }

    /**
     * Stores the given array itself, not a copy, so later writes by the caller show up here; setY
     * and setWidth behave the same way.
     */
    public void setX(float[] x) {
        this.x = x;
    }

    public float[] getY() {
        return y;
    }

    public void setY(float[] y) {
        this.y = y;
    }

    public float[] getWidth() {
        return width;
    }

    public void setWidth(float[] width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for an unset array, so toString does not throw on a fresh
        // instance.
        return "AlgorithmPointList{" +
                "mutableOffset=" + mutableOffset +
                ", predictOffset=" + predictOffset +
                ", x=" + Arrays.toString(x) +
                ", y=" + Arrays.toString(y) +
                ", width=" + Arrays.toString(width) +
                '}';
    }
}
