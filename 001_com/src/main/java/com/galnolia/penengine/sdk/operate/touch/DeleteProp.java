/*
 * Eraser settings: mode, eraser type, radius and a rectangle size held in a PointF. Defaults are
 * line mode and a circle eraser, with radius zero and size null. The two non-default constructors
 * copy the size into a new PointF, so the instance does not share it with the caller, while
 * setEraserSize keeps the caller's object.
 */
package com.galnolia.penengine.sdk.operate.touch;

import android.graphics.PointF;

/**
 * 擦除属性
 */
public class DeleteProp {


    public DeleteProp() {
    }


    // 擦除模式
    public EraserMode eraserMode = EraserMode.LineMode;
    // 橡皮类型
    public EraserType eraserType = EraserType.CIRCLE;

    // 擦除半径
    public float eraserRadius;

    // 擦除的矩形范围
    public PointF eraserSize;

    public void setEraserMode(EraserMode eraserMode) {
        this.eraserMode = eraserMode;
    }

    public void setEraserType(EraserType eraserType) {
        this.eraserType = eraserType;
    }

    public void setEraserRadius(float eraserRadius) {
        this.eraserRadius = eraserRadius;
    }

    /**
     * Stores the reference as given, unlike the constructors, so later edits to the passed PointF
     * change this prop.
     */
    public void setEraserSize(PointF eraserSize) {
        this.eraserSize = eraserSize;
    }

    public EraserMode getEraserMode() {
        return eraserMode;
    }

    public EraserType getEraserType() {
        return eraserType;
    }

    public float getEraserRadius() {
        return eraserRadius;
    }

    public PointF getEraserSize() {
        return eraserSize;
    }

    @Override
    public String toString() {
        return "DeleteProp{" +
                "eraserMode=" + eraserMode +
                ", eraserType=" + eraserType +
                ", eraserRadius=" + eraserRadius +
                ", eraserSize=" + eraserSize +
                '}';
    }

    /**
     * Reads eraserSize.x and eraserSize.y directly, so a null size throws NullPointerException
     * here.
     */
    public DeleteProp(EraserMode eraserMode, EraserType eraserType, float eraserRadius, PointF eraserSize) {
        this.eraserMode = eraserMode;
        this.eraserType = eraserType;
        this.eraserRadius = eraserRadius;
        this.eraserSize = new PointF(eraserSize.x, eraserSize.y);
    }

    public DeleteProp(final DeleteProp prop) {
        this.eraserMode = prop.eraserMode;
        this.eraserType = prop.eraserType;
        this.eraserRadius = prop.eraserRadius;
        // A null size stays null in the copy instead of failing.
        if (null != prop.eraserSize) {
            this.eraserSize = new PointF(prop.eraserSize.x, prop.eraserSize.y);
        }
    }
}
