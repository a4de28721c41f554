/*
 * Lists the thirteen layer kinds a custom cache can be. Each carries an int value equal to its
 * declaration position, from 0 to 12.
 */
package com.galnolia.penengine.sdk.operate.canvas;

public enum CustomCacheType {

    CANVAS_LAYER(0),
    CANVAS_SCALED_LAYER(1),
    CANVAS_HIGH_LIGHTER_LAYER(2),
    CANVAS_SCALED_HIGH_LIGHTER_LAYER(3),
    BACKGROUND_LAYER(4),
    SELECT_LAYER(5),
    SHAPE_VIEW_LAYER(6),
    SHAPE_PATH_LAYER(7),
    RULER_VIEW_LAYER(8),
    MUTABLE_LAYER(9),
    LASER_LAYER(10),
    ANIMATION_LAYER(11),
    IDLE_LAYER(12);

    public int value = 0;

    private CustomCacheType(int value) {
        this.value = value;
    }
}
