// Stand-in for the enum EditBitmapType of the pen engine SDK (com.galnolia.penengine), written from its callers in this tree.
package com.galnolia.penengine.sdk.operate.edit;

/**
 * Kind of an editable bitmap added to a page.
 */
public enum EditBitmapType {
    ;

    public final int value;

    EditBitmapType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
