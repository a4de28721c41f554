// Stand-in for the enum TouchId of the pen engine SDK (com.galnolia.penengine), written from its callers in this tree.
package com.galnolia.penengine.sdk.operate.touch;

/**
 * Ids of the touch points that the engine tracks.
 */
public enum TouchId {
    Id_0(0);

    public final int value;

    TouchId(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
