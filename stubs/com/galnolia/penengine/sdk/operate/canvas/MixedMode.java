// Stand-in for the enum MixedMode of the pen engine SDK (com.galnolia.penengine), written from its callers in this tree.
package com.galnolia.penengine.sdk.operate.canvas;

/**
 * How rendered content is mixed into a target bitmap: drawn over what it holds.
 */
public enum MixedMode {
    Overlying(0);

    public final int value;

    MixedMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
