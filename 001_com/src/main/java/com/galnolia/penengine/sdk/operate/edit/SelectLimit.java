/*
 * Bounds for a selection area plus optional per-pen-type size ranges, all kept in public mutable
 * fields with matching getters and setters. By default widths and heights run from 100 to 500.
 * Each constructor overrides only the values it takes, and penTypeParamList stays null until it is
 * set.
 */
package com.galnolia.penengine.sdk.operate.edit;

import java.util.List;

public class SelectLimit {

    public int maxAreaWidth = 500;
    public int maxAreaHeight = 500;

    public int minAreaWidth = 100;
    public int minAreaHeight = 100;

    /**
     * 支持类型列表
     */
    public List<PenTypeParam> penTypeParamList;

    public SelectLimit() {
    }

    /**
     * Sets only the two maxima; both minima keep their default of 100.
     */
    public SelectLimit(int maxAreaWidth, int maxAreaHeight) {
        this.maxAreaWidth = maxAreaWidth;
        this.maxAreaHeight = maxAreaHeight;
    }

    /**
     * Arguments alternate min and max for each axis, width pair first and height pair second, so
     * (50, 400, 60, 300) gives width 50 to 400 and height 60 to 300.
     */
    public SelectLimit(int minAreaWidth, int maxAreaWidth, int minAreaHeight, int maxAreaHeight) {
        this.maxAreaWidth = maxAreaWidth;
        this.maxAreaHeight = maxAreaHeight;
        this.minAreaWidth = minAreaWidth;
        this.minAreaHeight = minAreaHeight;
    }

    public int getMaxAreaHeight() {
        return maxAreaHeight;
    }

    public int getMaxAreaWidth() {
        return maxAreaWidth;
    }

    public int getMinAreaHeight() {
        return minAreaHeight;
    }

    public int getMinAreaWidth() {
        return minAreaWidth;
    }

    public List<PenTypeParam> getPenTypeParamList() {
        return penTypeParamList;
    }

    public void setMaxAreaHeight(int maxAreaHeight) {
        this.maxAreaHeight = maxAreaHeight;
    }

    public void setMaxAreaWidth(int maxAreaWidth) {
        this.maxAreaWidth = maxAreaWidth;
    }

    public void setMinAreaHeight(int minAreaHeight) {
        this.minAreaHeight = minAreaHeight;
    }

    public void setMinAreaWidth(int minAreaWidth) {
        this.minAreaWidth = minAreaWidth;
    }

    public void setPenTypeParamList(List<PenTypeParam> penTypeParamList) {
        this.penTypeParamList = penTypeParamList;
    }

    /**
     * One pen type with the smallest and largest size allowed for it.
     */
    public static class PenTypeParam{
        public int penType;
        public float maxPenSize;
        public float minPenSize;

        /**
         * Takes min before max, even though the fields list max first, so swapping the arguments
         * silently inverts the range.
         */
        public PenTypeParam(int penType, float minPenSize, float maxPenSize) {
            this.penType = penType;
            this.maxPenSize = maxPenSize;
            this.minPenSize = minPenSize;
        }

        public float getMaxPenSize() {
            return maxPenSize;
        }

        public float getMinPenSize() {
            return minPenSize;
        }

        public int getPenType() {
            return penType;
        }

        public void setMaxPenSize(float maxPenSize) {
            this.maxPenSize = maxPenSize;
        }

        public void setMinPenSize(float minPenSize) {
            this.minPenSize = minPenSize;
        }

        public void setPenType(int penType) {
            this.penType = penType;
        }
    }

    /**
     * Declared native, so its library must be loaded before this is called.
     */
    public static native void initId();
}
