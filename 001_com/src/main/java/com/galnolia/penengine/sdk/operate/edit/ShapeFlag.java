/*
 * Three shape flags, each mapped to an integer code from 0 to 2 through getValue.
 */
package com.galnolia.penengine.sdk.operate.edit;

public enum ShapeFlag {
    SHAPE_FLAG_STROKE(0),
    SHAPE_FLAG_NORMAL(1),
    SHAPE_FLAG_VERTEX(2);

    public int value;

    public int getValue() {
        return value;
    }

    ShapeFlag(int value) {
        this.value = value;
    }
}
