/*
 * Curve part of a brush: a color plus alpha and size, each held as a ValueType with a value and
 * min and max bounds. alpha and size start null, even when BrushParams.getCurveParams has just
 * created this object.
 */
package com.galnolia.penengine.sdk.data;

public class CurveParams {
    public ValueType alpha;
    public ValueType size;
    public int color;

    public ValueType getAlpha() {
        return alpha;
    }

    public int getColor() {
        return color;
    }

    public ValueType getSize() {
        return size;
    }

    public void setAlpha(ValueType alpha) {
        this.alpha = alpha;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setSize(ValueType size) {
        this.size = size;
    }

    /**
     * Stores value, min and max without checking that value lies between them. The no-argument
     * form starts at value 0, min 0, max 100.
     */
    public static class ValueType {
        public int value;
        public int min;
        public int max = 100;

        public int getMax() {
            return max;
        }

        public int getMin() {
            return min;
        }

        public int getValue() {
            return value;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * The arguments come in the order value, max, min, not the field order. For example, new
         * ValueType(50, 100, 0) gives value 50, max 100 and min 0.
         */
        public ValueType(int value, int max, int min) {
            this.value = value;
            this.max = max;
            this.min = min;
        }

        public ValueType() {

        }


    }
}
