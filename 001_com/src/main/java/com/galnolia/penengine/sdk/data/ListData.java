/*
 * Gathers preview content into three lists: preview curve data, simple text data and bitmap
 * entries. The lists start null. Each setter stores the list it is given rather than a copy, so
 * the caller and this object share it. Each BitmapData holds an image path, a bounding rectangle
 * and an angle.
 */
package com.galnolia.penengine.sdk.data;

import android.graphics.RectF;

import java.util.List;

public class ListData {
    public List<PreViewCurveData.CurveData> curveData;

    public List<SimpleTextData> textData;

    public List<BitmapData> bitmapData;

    public List<BitmapData> getBitmapData() {
        return bitmapData;
    }

    public List<PreViewCurveData.CurveData> getCurveData() {
        return curveData;
    }

    public List<SimpleTextData> getTextData() {
        return textData;
    }

    public void setBitmapData(List<BitmapData> bitmapData) {
        this.bitmapData = bitmapData;
    }

    public void setCurveData(List<PreViewCurveData.CurveData> curveData) {
        this.curveData = curveData;
    }

    public void setTextData(List<SimpleTextData> textData) {
        this.textData = textData;
    }

    /**
     * One image entry. Its rectF is kept by reference, and no unit is set here for angle.
     */
    public static class BitmapData {
        public String path;
        public RectF rectF;
        public float angle;

        public float getAngle() {
            return angle;
        }

        public String getPath() {
            return path;
        }

        public RectF getRectF() {
            return rectF;
        }

        public void setAngle(float angle) {
            this.angle = angle;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setRectF(RectF rectF) {
            this.rectF = rectF;
        }
    }
}
