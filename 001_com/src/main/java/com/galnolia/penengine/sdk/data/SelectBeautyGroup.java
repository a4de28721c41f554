/*
 * Holds a list of SelectBeautyCurve strokes together with a list of long ids. Both lists are kept
 * by reference and are null until set.
 */
package com.galnolia.penengine.sdk.data;

import java.util.List;

public class SelectBeautyGroup {

    public List<SelectBeautyCurve> dataList;

    public List<Long> oldIds;

    public List<SelectBeautyCurve> getDataList() {
        return dataList;
    }

    public List<Long> getOldIds() {
        return oldIds;
    }

    public void setDataList(List<SelectBeautyCurve> dataList) {
        this.dataList = dataList;
    }

    public void setOldIds(List<Long> oldIds) {
        this.oldIds = oldIds;
    }

    //笔画信息
    public static class SelectBeautyCurve {

        public float[] wValues;
        public float[] xValues;
        public float[] yValues;
        public int pointCount;

        public int getPointCount() {
            return pointCount;
        }

        public float[] getWArr() {
            return wValues;
        }
        public float[] getXArr() {
            return xValues;
        }
        public float[] getYArr() {
            return yValues;
        }

        /**
         * pointCount comes from x alone, so y and w are expected to have the same length. With a
         * null x, all three fields are assigned first and then x.length throws, leaving pointCount
         * unchanged.
         */
        public void setData(float[] x, float[] y, float[] w) {
            xValues = x;
            yValues = y;
            wValues = w;
            pointCount = x.length;
        }
    }
}
