/*
 * Holds the values for drawing a ruler: four colors, x and y offsets, a rotation angle, a spacing
 * and a width for each of two line kinds, three mark-line lengths and a center point. Every number
 * starts at zero and the center point starts null. Access is through public fields or matching
 * getters and setters that only assign, and toString lists every field.
 */
package com.galnolia.penengine.sdk.operate.canvas;

import android.graphics.PointF;

public class RulerViewData {

    /**
     * Colors are stored as plain ints with no conversion, and all four default to 0.
     */
    public int backgroundColor = 0;
    public int showAngleColor = 0;
    public int boildlineColor = 0;
    public int markLineColor = 0;
    /**
     * The offsets and rotation angle default to 0, and no unit or range is enforced on them.
     */
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
    public float rotateAngle = 0.0f;
    /**
     * The boildline pair and the markLine pair each have their own spacing and width, and all four
     * default to 0.
     */
    public float boildLineSpacing = 0.0f;
    public float boildlineWidth = 0.0f;
    public float markLineSpacing = 0.0f;
    public float markLineWidth = 0.0f;
    /**
     * The max, mid and min mark-line lengths are independent fields, and nothing keeps them in
     * order, so a caller could set min above max.
     */
    public float markLineLenMax = 0.0f;
    public float markLineLenMid = 0.0f;
    public float markLineLenMin = 0.0f;
    /**
     * Unlike the numeric fields, centerPoint has no default object and stays null until it is set.
     */
    public PointF centerPoint;


    public static native void initId();

    public PointF getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(PointF centerPoint) {
        // Keeps the caller's PointF itself, so mutating it afterwards moves this center too.
        this.centerPoint = centerPoint;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getShowAngleColor() {
        return showAngleColor;
    }

    public void setShowAngleColor(int showAngleColor) {
        this.showAngleColor = showAngleColor;
    }

    public int getBoildlineColor() {
        return boildlineColor;
    }

    public void setBoildlineColor(int boildlineColor) {
        this.boildlineColor = boildlineColor;
    }

    public int getMarkLineColor() {
        return markLineColor;
    }

    public void setMarkLineColor(int markLineColor) {
        this.markLineColor = markLineColor;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public float getBoildLineSpacing() {
        return boildLineSpacing;
    }

    public void setBoildLineSpacing(float boildLineSpacing) {
        // Accepts any float, including a negative value or NaN, because every setter here only
        // assigns.
        this.boildLineSpacing = boildLineSpacing;
    }

    public float getBoildlineWidth() {
        return boildlineWidth;
    }

    public void setBoildlineWidth(float boildlineWidth) {
        this.boildlineWidth = boildlineWidth;
    }

    public float getMarkLineSpacing() {
        return markLineSpacing;
    }

    public void setMarkLineSpacing(float markLineSpacing) {
        this.markLineSpacing = markLineSpacing;
    }

    public float getMarkLineWidth() {
        return markLineWidth;
    }

    public void setMarkLineWidth(float markLineWidth) {
        this.markLineWidth = markLineWidth;
    }

    public float getMarkLineLenMax() {
        return markLineLenMax;
    }

    public void setMarkLineLenMax(float markLineLenMax) {
        this.markLineLenMax = markLineLenMax;
    }

    public float getMarkLineLenMid() {
        return markLineLenMid;
    }

    public void setMarkLineLenMid(float markLineLenMid) {
        this.markLineLenMid = markLineLenMid;
    }

    public float getMarkLineLenMin() {
        return markLineLenMin;
    }

    public void setMarkLineLenMin(float markLineLenMin) {
        this.markLineLenMin = markLineLenMin;
    }

    @Override
    public String toString() {
        // A null centerPoint is printed as "null" by string concatenation rather than throwing.
        return "RulerViewData{" +
                "backgroundColor=" + backgroundColor +
                ", showAngleColor=" + showAngleColor +
                ", boildlineColor=" + boildlineColor +
                ", markLineColor=" + markLineColor +
                ", offsetX=" + offsetX +
                ", offsetY=" + offsetY +
                ", rotateAngle=" + rotateAngle +
                ", boildLineSpacing=" + boildLineSpacing +
                ", boildlineWidth=" + boildlineWidth +
                ", markLineSpacing=" + markLineSpacing +
                ", markLineWidth=" + markLineWidth +
                ", markLineLenMax=" + markLineLenMax +
                ", markLineLenMid=" + markLineLenMid +
                ", markLineLenMin=" + markLineLenMin +
                ", centerPoint=" + centerPoint +
                '}';
    }
}
