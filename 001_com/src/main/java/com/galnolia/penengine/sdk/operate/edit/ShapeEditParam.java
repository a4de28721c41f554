/*
 * Settings for editing shapes: an angle snap value, whether inner angles are shown, and a nested
 * group that sets how each inner angle is drawn as an arc with a degree label. Every field is
 * public and mutable, so the getters and setters are only one way to change them. The outer object
 * builds its own inner-angle group when it is created, so getInnerAngleParam returns non-null
 * unless setInnerAngleParam was given null.
 */
package com.galnolia.penengine.sdk.operate.edit;

import android.graphics.Color;

public class ShapeEditParam {

    /**
     * SDK内部用 默认为8
     */
    public float angleSnap = 8;
    /**
     * 内部角度参数
     */
    public ShapeInnerAngleParam innerAngleParam = new ShapeInnerAngleParam();

    /**
     * 设置是否显示内角，默认显示
     */
    public boolean isShowInnerAngle = true;

    public float getAngleSnap() {
        return angleSnap;
    }

    /**
     * Returns the live nested object, not a copy, so changing its fields changes these settings.
     */
    public ShapeInnerAngleParam getInnerAngleParam() {
        return innerAngleParam;
    }

    public boolean isShowInnerAngle() {
        return isShowInnerAngle;
    }

    public void setAngleSnap(float angleSnap) {
        this.angleSnap = angleSnap;
    }

    /**
     * Replaces the whole group; passing null makes getInnerAngleParam return null.
     */
    public void setInnerAngleParam(ShapeInnerAngleParam innerAngleParam) {
        this.innerAngleParam = innerAngleParam;
    }

    public void setShowInnerAngle(boolean showInnerAngle) {
        isShowInnerAngle = showInnerAngle;
    }

    /**
     * Styling for inner-angle marks: the label's color, alpha and size, plus the arc's color,
     * alpha, width, radius and line type. By the field comments, alpha values use a 0 to 100 scale
     * rather than Android's 0 to 255, so 50 means half opacity.
     */
    public static class ShapeInnerAngleParam {
        /**
         * 字体颜色 默认黑色
         */
        public int degreeFontColor = Color.BLACK;
        /**
         * 字体颜色透明度 0-100 默认100
         */
        public int degreeFontAlpha = 100;
        /**
         * 字体大小 默认8
         */
        public float degreeFontSize = 8;

        /**
         * 弧线颜色 默认黑色
         */
        public int arcLineColor = Color.BLACK;
        /**
         * 弧线颜色透明度 0-100 默认100
         */
        public int arcLineColorAlpha = 100;
        /**
         * 弧线宽度 默认4
         */
        public float arcLineWidth = 4;
        /**
         * 弧线半径 默认12
         */
        public float arcRadius = 12;

        /**
         * 弧线类型
         */
        @InsertShapeParam.ShapeLineType
        public int arcLineType = 0;

        public int getArcLineColor() {
            return arcLineColor;
        }

        public int getArcLineColorAlpha() {
            return arcLineColorAlpha;
        }

        /**
         * Marked with InsertShapeParam.ShapeLineType, so callers should pass one of that
         * annotation's line-type values; the default is 0.
         */
        @InsertShapeParam.ShapeLineType
        public int getArcLineType() {
            return arcLineType;
        }

        public float getArcLineWidth() {
            return arcLineWidth;
        }

        public float getArcRadius() {
            return arcRadius;
        }

        public int getDegreeFontAlpha() {
            return degreeFontAlpha;
        }

        public int getDegreeFontColor() {
            return degreeFontColor;
        }

        public float getDegreeFontSize() {
            return degreeFontSize;
        }

        /**
         * Expects a packed color int such as Color.BLACK, which is the default.
         */
        public void setArcLineColor(int arcLineColor) {
            this.arcLineColor = arcLineColor;
        }

        /**
         * Stores the value as given; nothing limits it to the 0 to 100 range.
         */
        public void setArcLineColorAlpha(int arcLineColorAlpha) {
            this.arcLineColorAlpha = arcLineColorAlpha;
        }

        /**
         * The annotation on the parameter marks the same line-type values that the field and
         * getter carry.
         */
        public void setArcLineType(@InsertShapeParam.ShapeLineType int arcLineType) {
            this.arcLineType = arcLineType;
        }

        public void setArcLineWidth(float arcLineWidth) {
            this.arcLineWidth = arcLineWidth;
        }

        public void setArcRadius(float arcRadius) {
            this.arcRadius = arcRadius;
        }

        /**
         * Stores the value as given, with no clamping to 0 to 100.
         */
        public void setDegreeFontAlpha(int degreeFontAlpha) {
            this.degreeFontAlpha = degreeFontAlpha;
        }

        public void setDegreeFontColor(int degreeFontColor) {
            this.degreeFontColor = degreeFontColor;
        }

        public void setDegreeFontSize(float degreeFontSize) {
            this.degreeFontSize = degreeFontSize;
        }
    }
}
