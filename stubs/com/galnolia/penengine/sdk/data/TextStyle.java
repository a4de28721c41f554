// Stand-in for the enum TextStyle of the pen engine SDK (com.galnolia.penengine), written from its callers in this tree.
package com.galnolia.penengine.sdk.data;

/**
 * Text style flags; a text's style is these values or-ed together.
 */
public enum TextStyle {
    NORMAL(0),
    BOLD(1),
    ITALIC(2),
    UNDERLINE(4);

    public final int value;

    TextStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
