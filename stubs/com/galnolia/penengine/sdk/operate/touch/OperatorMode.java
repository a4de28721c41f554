// Stand-in for the enum OperatorMode of the pen engine SDK (com.galnolia.penengine), written from its callers in this tree.
package com.galnolia.penengine.sdk.operate.touch;

/**
 * What touches on the canvas do: write, erase, or nothing.
 */
public enum OperatorMode {
    INVALID(-1),
    WRITE_MODE(0),
    ERASER_MODE(1);

    public final int value;

    OperatorMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant with the given value; INVALID for an unknown one.
     */
    public static OperatorMode getOperatorMode(int value) {
        for (OperatorMode item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return INVALID;
    }
}
