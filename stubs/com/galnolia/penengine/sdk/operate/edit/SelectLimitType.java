// Stand-in for the enum SelectLimitType of the pen engine SDK (com.galnolia.penengine), written from its callers in this tree.
package com.galnolia.penengine.sdk.operate.edit;

/**
 * Limit that stopped the scaling of a selection.
 */
public enum SelectLimitType {
    MAX_AREA_WIDTH(1),
    MAX_AREA_HEIGHT(2),
    MIN_AREA_WIDTH(3),
    MIN_AREA_HEIGHT(4),
    MAX_PEN_SIZE(5),
    MIN_PEN_SIZE(6);

    public final int value;

    SelectLimitType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
