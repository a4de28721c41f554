/*
 * Serializable pen settings: a type code, color, size, alpha and a separate color-wheel color.
 * Defaults give an ink pen, black, size 8.0 and alpha 100. The copy constructor takes every field
 * except penColorWheel, which falls back to its black default.
 */
package com.galnolia.penengine.sdk.operate.touch;

import android.graphics.Color;

import java.io.Serializable;

/**
 * 笔迹属性
 */

public class PenProp implements Serializable {


    public PenProp() {
    }

    /**
     * Leaves penColorWheel at its black default.
     */
    public PenProp(int penType, int penColor, float penSize, int penAlpha) {
        this.penType = penType;
        this.penColor = penColor;
        this.penSize = penSize;
        this.penAlpha = penAlpha;
    }

    /**
     * Declared native, so its body lives in a loaded native library; calling it before that
     * library is loaded throws UnsatisfiedLinkError.
     */
    public static native void initId();

    // {@link PenType}
    public int penType = PenType.PEN_INK.getValue();

    public int penColor = Color.BLACK;

    public float penSize = 8.0f;

    public int penAlpha = 100;

    public int penColorWheel = Color.BLACK;

    /**
     * 复制笔迹属性，penColorWheel 不复制
     */
    public PenProp(final PenProp prop) {
        this.penType = prop.penType;
        this.penColor = prop.penColor;
        this.penSize = prop.penSize;
        this.penAlpha = prop.penAlpha;
    }

    /**
     * Returns the raw int; PenType.fromValue turns it into a constant and returns null for codes
     * that have none.
     */
    public int getPenType() {
        return penType;
    }

    public int getPenColor() {
        return penColor;
    }

    public float getPenSize() {
        return penSize;
    }

    public int getPenAlpha() {
        return penAlpha;
    }

    public void setPenType(int penType) {
        this.penType = penType;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public void setPenSize(float penSize) {
        this.penSize = penSize;
    }

    public void setPenAlpha(int penAlpha) {
        this.penAlpha = penAlpha;
    }

    public void setPenColorWheel(int penColorWheel) {
        this.penColorWheel = penColorWheel;
    }

    public int getPenColorWheel() {
        return penColorWheel;
    }

    @Override
    public String toString() {
        return "PenProp{" +
                "penType=" + penType +
                ", penColor=" + penColor +
                ", penSize=" + penSize +
                ", penAlpha=" + penAlpha +
                ", penColorWheel=" + penColorWheel +
                '}';
    }
}
