/*
 * Mutable data holder for a wavy ruler: point arrays for location and adsorption points, a step
 * distance and the two cursor end points, reachable through public fields or getters and setters.
 * Its ruler type is fixed to WAVY_RULER, whose value is 1.
 */
package com.galnolia.penengine.sdk.operate.ruler;

import android.graphics.PointF;

/**
 * 波浪尺
 */
public class CustomWavyRuler extends CustomRuler {
    public PointF[] location;

    public PointF[] adsorbent;

    // 两个点之间的距离
    public float step;

    // 光标的两端坐标
    public PointF cursorStart;
    public PointF cursorEnd;


    public CustomWavyRuler() {
    }

    /**
     * Declared native, so its body lives in a loaded native library; calling it before that
     * library is loaded throws UnsatisfiedLinkError.
     */
    public static native void initId();

    @Override
    public RulerType getRulerType() {
        return RulerType.WAVY_RULER;
    }

    /**
     * Returns 1, the int form of the fixed type, for callers that need a primitive rather than the
     * enum.
     */
    public int getRulerTypeValue() {
        return RulerType.WAVY_RULER.getValue();
    }

    public PointF[] getLocation() {
        return location;
    }

    public PointF[] getAdsorbent() {
        return adsorbent;
    }

    public float getStep() {
        return step;
    }

    public PointF getCursorStart() {
        return cursorStart;
    }

    public PointF getCursorEnd() {
        return cursorEnd;
    }

    /**
     * Stores the caller's array reference as is, so later changes to that array show through this
     * ruler.
     */
    public void setLocation(PointF[] location) {
        this.location = location;
    }

    public void setAdsorbent(PointF[] adsorbent) {
        this.adsorbent = adsorbent;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public void setCursorStart(PointF cursorStart) {
        this.cursorStart = cursorStart;
    }

    public void setCursorEnd(PointF cursorEnd) {
        this.cursorEnd = cursorEnd;
    }
}
