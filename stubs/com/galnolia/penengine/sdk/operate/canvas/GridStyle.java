// Stand-in for the enum GridStyle of the pen engine SDK (com.galnolia.penengine), written from its callers in this tree.
package com.galnolia.penengine.sdk.operate.canvas;

/**
 * Background grid styles of a page.
 */
public enum GridStyle {
    GRID_STYLE_NULL(0),
    GRID_STYLE_SOLID_HORIZONTAL(1),
    GRID_STYLE_SOLID_VERTICAL(2),
    GRID_STYLE_SOLID_GRID(3),
    GRID_STYLE_DASH_HORIZONTAL(4),
    GRID_STYLE_DASH_VERTICAL(5),
    GRID_STYLE_DASH_GRID(6);

    public final int value;

    GridStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant with the given value; GRID_STYLE_NULL for an unknown one.
     */
    public static GridStyle getGridStyByValue(int value) {
        for (GridStyle item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return GRID_STYLE_NULL;
    }
}
