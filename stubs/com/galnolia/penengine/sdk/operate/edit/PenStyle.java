// Stand-in for the enum PenStyle of the pen engine SDK (com.galnolia.penengine), written from its callers in this tree.
package com.galnolia.penengine.sdk.operate.edit;

/**
 * Pen style parts that an edit of selected strokes changes; PENSTYLE_All is all of them.
 */
public enum PenStyle {
    PENSTYLE_Color(1),
    PENSTYLE_Alpha(2),
    PENSTYLE_Size(4),
    PENSTYLE_All(7);

    public final int value;

    PenStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
