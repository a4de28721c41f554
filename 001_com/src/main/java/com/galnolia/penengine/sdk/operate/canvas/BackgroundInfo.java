/*
 * Describes a canvas background: grid style, background and grid colors, line and point widths and
 * spacings, the grid start point and the visible rectangle. The grid style is stored as its int
 * value and turned back into a GridStyle on read. The point and rect fields start as new empty
 * objects, and their setters replace them with the caller's object rather than copying it.
 */
package com.galnolia.penengine.sdk.operate.canvas;

import android.graphics.PointF;
import android.graphics.Rect;

public class BackgroundInfo {

    public static native void initId();

    /**
     * Stored as the int value, not the enum; it starts at GRID_STYLE_NULL's value.
     */
    public int gridStyle = GridStyle.GRID_STYLE_NULL.value;
    public int bgColor = 0;
    public int gridColor = 0;
    public float lineWidth = 0;
    public float pointWidth = 0;
    /**
     * Line spacing defaults to 100 and point spacing to 50, while the colors and widths default to
     * 0.
     */
    public float lineSpacing = 100;
    public float pointSpacing = 50;
    public PointF gridStartPoint = new PointF();
    public Rect bgVisibleRect = new Rect();

    public GridStyle getGridStyle() {
        // Maps the stored int back through GridStyle.getGridStyByValue; that mapping belongs to
        // GridStyle.
        return GridStyle.getGridStyByValue(gridStyle);
    }

    public void setGridStyle(GridStyle gridStyle) {
        // A null gridStyle throws NullPointerException when its value is read.
        this.gridStyle = gridStyle.value;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getPointWidth() {
        return pointWidth;
    }

    public void setPointWidth(float pointWidth) {
        this.pointWidth = pointWidth;
    }

    public float getPointSpacing() {
        return pointSpacing;
    }

    public void setPointSpacing(float pointSpacing) {
        this.pointSpacing = pointSpacing;
    }

    public PointF getGridStartPoint() {
        return gridStartPoint;
    }

    public void setGridStartPoint(PointF gridStartPoint) {
        // Keeps the caller's PointF; changes the caller makes to it later change this background
        // as well.
        this.gridStartPoint = gridStartPoint;
    }

    public Rect getBgVisibleRect() {
        return bgVisibleRect;
    }

    public void setBgVisibleRect(Rect bgVisibleRect) {
        this.bgVisibleRect = bgVisibleRect;
    }

    @Override
    public String toString() {
        return "BackgroundInfo{" +
                "gridStyle=" + gridStyle +
                ", bgColor=" + bgColor +
                ", gridColor=" + gridColor +
                ", lineWidth=" + lineWidth +
                ", pointWidth=" + pointWidth +
                ", lineSpacing=" + lineSpacing +
                ", pointSpacing=" + pointSpacing +
                ", gridStartPoint=" + gridStartPoint +
                ", bgVisibleRect=" + bgVisibleRect +
                '}';
    }
}
