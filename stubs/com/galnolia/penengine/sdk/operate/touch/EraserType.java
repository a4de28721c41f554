// Stand-in for the enum EraserType of the pen engine SDK (com.galnolia.penengine), written from its callers in this tree.
package com.galnolia.penengine.sdk.operate.touch;

/**
 * Eraser outlines.
 */
public enum EraserType {
    CIRCLE(0),
    RECT(1);

    public final int value;

    EraserType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
