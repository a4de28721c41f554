/*
 * Actions that move selected data within the layer order, coded 0 to 3.
 */
package com.galnolia.penengine.sdk.operate.edit;

public enum ModifyLayerAction {
    TOP_LAYER(0),
    BOTTOM_LAYER(1),
    PREVIOUS_LAYER(2),
    NEXT_LAYER(3);

    public int value;

    ModifyLayerAction(int value) {
        this.value = value;
    }

}
