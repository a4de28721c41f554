/*
 * Kinds of path action, each with a fixed integer value; NAI, NAI_V2 and MOVE are deprecated.
 */
package com.galnolia.common.enum2;

public enum PathActionType {
    PATH(0),
    @Deprecated NAI(1),
    @Deprecated NAI_V2(2),
    DELETE(3),
    @Deprecated MOVE(4);
    int value;

    PathActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
