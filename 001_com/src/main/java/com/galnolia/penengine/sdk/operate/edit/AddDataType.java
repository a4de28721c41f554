/*
 * Codes for the kinds of added content; InValid is 0.
 */
package com.galnolia.penengine.sdk.operate.edit;

public enum AddDataType {
    InValid(0),
    AddBitmap(1),
    InsertShape(2),
    ;
    public int value;

    AddDataType(int value){
        this.value = value;
    }
}
