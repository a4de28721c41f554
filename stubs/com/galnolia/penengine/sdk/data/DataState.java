// Stand-in for the enum DataState of the pen engine SDK (com.galnolia.penengine), written from its callers in this tree.
package com.galnolia.penengine.sdk.data;

/**
 * State of a piece of engine data: still on the page, or deleted.
 */
public enum DataState {
    Normal(0),
    Delete(1);

    public final int value;

    DataState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant with the given value; Normal for an unknown one.
     */
    public static DataState getState(int value) {
        for (DataState item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return Normal;
    }
}
