// Stand-in for the enum InteractiveMode of the pen engine SDK (com.galnolia.penengine), written from its callers in this tree.
package com.galnolia.penengine.sdk.operate.touch;

/**
 * What a shape recognition does when the pen stays still at a stroke's end.
 */
public enum InteractiveMode {
    INTERACTIVE_MODE_LAST_STAY(1);

    public final int value;

    InteractiveMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
