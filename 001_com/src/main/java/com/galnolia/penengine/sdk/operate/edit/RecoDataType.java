/*
 * Enumerates recognition result kinds, each with a fixed integer code kept in its value field.
 */
package com.galnolia.penengine.sdk.operate.edit;

public enum RecoDataType {
    Beautiful(0),
    Error(1),
    Recognize(2),
    Formula_Math(3),
    Formula_Chem(4),
    Drawing(5),
    Structure(6);

    public int value;
    RecoDataType(int param) {
        value = param;
    }
}
