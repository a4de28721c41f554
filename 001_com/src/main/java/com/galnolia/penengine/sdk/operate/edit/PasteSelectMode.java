/*
 * Controls what is selected after a paste. Codes equal the ordinals, 0 to 2.
 */
package com.galnolia.penengine.sdk.operate.edit;

/**
 * 粘贴后选中模式
 */
public enum PasteSelectMode {
    SelectAll(0),//选中全部
    SelectLast(1),//选中最后一次
    SelectNone(2),//不选中
    ;

    public final int value;

    PasteSelectMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
