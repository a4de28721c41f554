/*
 * Holds the style of an inserted shape: line and fill colors, alphas, line size and line type,
 * plus the colors shown in the color wheel. The public fields and their getters and setters read
 * and write the same values.
 */
package com.galnolia.penengine.sdk.operate.edit;

/**
 * 插入的形状，样式设置
 */
public class InsertShapeParam {
    public int lineColor; // 线条颜色(ARGB)
    /**
     * Starts as opaque red in ARGB, while lineColor itself starts at 0.
     */
    public int lineColorWheel = 0xFFFF0000; // 色盘显示的线条颜色(ARGB)
    public int lineAlpha; // 线条透明度(0-255)
    public float lineSize; // 线条大小
    public int fillColor; // 填充颜色(ARGB)
    public int fillAlpha; // 填充透明度(0-255)
    /**
     * Starts as opaque black in ARGB; fillColor itself starts at 0.
     */
    public int fillColorWheel = 0xFF000000; // 色盘显示的填充颜色(ARGB)
    @ShapeLineType
    public int lineType = 0; // 线条样式

    /**
     * This annotation has no retention or target settings and no value check. Nothing here stops
     * an int other than the two constants below from being stored.
     */
    public @interface ShapeLineType {}
    public static final int SHAPE_LINE_SOLID = 0; // 实线
    public static final int SHAPE_LINE_DOTTED = 1; // 虚线


    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getLineColorWheel() {
        return lineColorWheel;
    }

    public void setLineColorWheel(int lineColorWheel) {
        this.lineColorWheel = lineColorWheel;
    }

    public int getLineAlpha() {
        return lineAlpha;
    }

    public void setLineAlpha(int lineAlpha) {
        this.lineAlpha = lineAlpha;
    }

    public float getLineSize() {
        return lineSize;
    }

    public void setLineSize(float lineSize) {
        this.lineSize = lineSize;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(int fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public int getFillColorWheel() {
        return fillColorWheel;
    }

    public void setFillColorWheel(int fillColorWheel) {
        this.fillColorWheel = fillColorWheel;
    }

    public int getLineType() {
        return lineType;
    }

    /**
     * Stores the value as given, with no range check against the line type constants.
     */
    public void setLineType(@ShapeLineType int lineType) {
        this.lineType = lineType;
    }


    public native static void initId();
}
