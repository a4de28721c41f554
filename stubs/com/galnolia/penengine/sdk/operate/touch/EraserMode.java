// Stand-in for the enum EraserMode of the pen engine SDK (com.galnolia.penengine), written from its callers in this tree.
package com.galnolia.penengine.sdk.operate.touch;

/**
 * Eraser modes: whole strokes, or the touched points only.
 */
public enum EraserMode {
    LineMode(0),
    PointMode(1);

    public final int value;

    EraserMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
