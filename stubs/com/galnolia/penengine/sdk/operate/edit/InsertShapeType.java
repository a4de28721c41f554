// Stand-in for the enum InsertShapeType of the pen engine SDK (com.galnolia.penengine), written from its callers in this tree.
package com.galnolia.penengine.sdk.operate.edit;

/**
 * Phase of a shape being inserted by a drag.
 */
public enum InsertShapeType {
    Insert_Start(0),
    Insert_End(1),
    Insert_Cancel(2);

    public final int value;

    InsertShapeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
