/*
 * Lists two formula modes, each tied to a fixed integer code.
 */
package com.galnolia.penengine.sdk.operate.edit;

public enum RecoFormulaMode {
    Insert(0),
    ShowMarks(1);

    public int value;
    RecoFormulaMode(int param){
        this.value = param;
    }
}
