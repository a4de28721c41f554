/*
 * Two selection modes with integer codes; unlike in SelectCategory, PATH_SELECT is 0 here and
 * RECT_SELECT is 1.
 */
package com.galnolia.penengine.sdk.operate.edit;

public enum SelectType {
    /**
     * 轨迹选择
     */
    PATH_SELECT(0),
    /**
     * 框选
     */
    RECT_SELECT(1);

    SelectType(int type) {
        this.typeValue = type;
    }

    public int typeValue;

    public int getValue() {
        return typeValue;
    }
}
