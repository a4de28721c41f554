/*
 * Selection categories, each mapped to a fixed integer code that getValue returns from
 * categoryValue.
 */
package com.galnolia.penengine.sdk.operate.edit;

public enum SelectCategory {
    POINT_SELECT(0),
    RECT_SELECT(1),
    PATH_SELECT(2),
    AUTO_SELECT(3);

    public int categoryValue;

    private SelectCategory(int value){
        this.categoryValue = value;
    }

    public int getValue() {
        return categoryValue;
    }
}
