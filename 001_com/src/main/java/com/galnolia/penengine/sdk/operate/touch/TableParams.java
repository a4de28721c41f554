/*
 * Holds the size limits, spacing and behaviour flags of a table as public fields with defaults.
 * Callers read and write them through plain getters and setters or directly. Setters store values
 * as given, and nothing in this class compares a minimum with its maximum or rejects negative
 * values.
 */
package com.galnolia.penengine.sdk.operate.touch;

public class TableParams {

    /**
     * Column width bounds default to 50 and 700. The row height bounds below default to 50 and
     * 400.
     */
    public float minColumnWidth = 50;
    public float maxColumnWidth = 700;
    public float minRowHeight = 50;
    public float maxRowHeight = 400;
    /**
     * By default a table is limited to 12 rows by 6 columns.
     */
    public int maxRowCount = 12;
    public int maxColumnCount = 6;
    /**
     * Gaps between columns and between rows both default to 20.
     */
    public float columnSpcing = 20;
    public float rowSpcing = 20;
    public float lineCrossOffset = 0f;
    /**
     * Both flags default to true, so a table built without setter calls may expand and may extend
     * past the screen.
     */
    public boolean canExpand = true;
    public boolean canTableOutScreen = true;//表格超出屏幕。

    /**
     * Declared native and implemented outside Java. Unlike TouchEvent, this class has no static
     * block that calls it.
     */
    public native static void initId();

    public float getColumnSpcing() {
        return columnSpcing;
    }

    public float getLineCrossOffset() {
        return lineCrossOffset;
    }

    public int getMaxColumnCount() {
        return maxColumnCount;
    }

    public float getMaxColumnWidth() {
        return maxColumnWidth;
    }

    public int getMaxRowCount() {
        return maxRowCount;
    }

    public float getMaxRowHeight() {
        return maxRowHeight;
    }

    public float getMinColumnWidth() {
        return minColumnWidth;
    }

    public float getMinRowHeight() {
        return minRowHeight;
    }

    public float getRowSpcing() {
        return rowSpcing;
    }

    public boolean isCanExpand() {
        return canExpand;
    }

    public boolean isCanTableOutScreen() {
        return canTableOutScreen;
    }

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    public void setCanTableOutScreen(boolean canTableOutScreen) {
        this.canTableOutScreen = canTableOutScreen;
    }

    public void setColumnSpcing(float columnSpcing) {
        this.columnSpcing = columnSpcing;
    }

    public void setLineCrossOffset(float lineCrossOffset) {
        this.lineCrossOffset = lineCrossOffset;
    }

    public void setMaxColumnCount(int maxColumnCount) {
        this.maxColumnCount = maxColumnCount;
    }

    public void setMaxColumnWidth(float maxColumnWidth) {
        this.maxColumnWidth = maxColumnWidth;
    }

    public void setMaxRowCount(int maxRowCount) {
        this.maxRowCount = maxRowCount;
    }

    public void setMaxRowHeight(float maxRowHeight) {
        this.maxRowHeight = maxRowHeight;
    }

    public void setMinColumnWidth(float minColumnWidth) {
        this.minColumnWidth = minColumnWidth;
    }

    public void setMinRowHeight(float minRowHeight) {
        this.minRowHeight = minRowHeight;
    }

    public void setRowSpcing(float rowSpcing) {
        this.rowSpcing = rowSpcing;
    }

    /**
     * Lists every field. Floats print with a decimal part, so the default minColumnWidth appears
     * as 50.0.
     */
    @Override
    public String toString() {
        return "TableParams{" +
                "minColumnWidth=" + minColumnWidth +
                ", maxColumnWidth=" + maxColumnWidth +
                ", minRowHeight=" + minRowHeight +
                ", maxRowHeight=" + maxRowHeight +
                ", maxRowCount=" + maxRowCount +
                ", maxColumnCount=" + maxColumnCount +
                ", columnSpcing=" + columnSpcing +
                ", rowSpcing=" + rowSpcing +
                ", lineCrossOffset=" + lineCrossOffset +
                ", canExpand=" + canExpand +
                ", canTableOutScreen=" + canTableOutScreen +
                '}';
    }
}
