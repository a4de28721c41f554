/*
 * Parameters for stroke prediction: history trace and count settings, a time value, whether and in
 * what color to show the prediction, and a velocity range. The no-argument constructor leaves the
 * three ints at zero; the four-argument one sets those and the show flag, while the velocities
 * stay at 0.5 and 0.2 and the color stays red.
 */
package com.galnolia.penengine.sdk.operate.touch;

import android.graphics.Color;

/**
 * 笔迹预测
 */
public class EstimateParams {

    public EstimateParams() {
    }

    public int historyMiniTrace;
    public int historyCount;
    public int time;
    public boolean isShow = false;
    public int showColor = Color.RED;


    /**
     * Defaults keep the maximum above the minimum; the setters do not check that order.
     */
    public float maxVelocity = 0.5f;
    public float minVelocity = 0.2f;


    public EstimateParams(int historyMiniTrace, int historyCount, int time, boolean isShow) {
        this.historyMiniTrace = historyMiniTrace;
        this.historyCount = historyCount;
        this.time = time;
        this.isShow = isShow;
    }

    /**
     * Declared native, so its body lives in a loaded native library; calling it before that
     * library is loaded throws UnsatisfiedLinkError.
     */
    public static native void initId();




    public void setHistoryMiniTrace(int historyMiniTrace) {
        this.historyMiniTrace = historyMiniTrace;
    }

    public void setHistoryCount(int historyCount) {
        this.historyCount = historyCount;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setMaxVelocity(float maxVelocity) {
        this.maxVelocity = maxVelocity;
    }

    public void setMinVelocity(float minVelocity) {
        this.minVelocity = minVelocity;
    }

    public float getMaxVelocity() {
        return maxVelocity;
    }

    public float getMinVelocity() {
        return minVelocity;
    }

    public int getHistoryMiniTrace() {
        return historyMiniTrace;
    }

    public int getHistoryCount() {
        return historyCount;
    }

    public int getTime() {
        return time;
    }

    public boolean isShow() {
        return isShow;
    }

}
