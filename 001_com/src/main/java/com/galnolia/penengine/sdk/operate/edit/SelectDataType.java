/*
 * Kinds of selectable data, each with a final integer code from 0 to 6 that getValue returns.
 */
package com.galnolia.penengine.sdk.operate.edit;

public enum SelectDataType {
    LINE(0),
    BITMAP(1),
    TEXT(2),
    EDIT_BITMAP(3),
    SHAPE(4),
    ATTACHMENT(5),
    FORMULATE_RESULT(6);

    public final int typeValue;

    private SelectDataType(int value){
        this.typeValue = value;
    }

    public int getValue() {
        return typeValue;
    }
}
