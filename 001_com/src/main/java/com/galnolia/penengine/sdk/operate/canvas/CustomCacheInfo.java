/*
 * Describes one custom cache by id, layer type and rectangle; init touches
 * CustomCacheType.values() and then calls native initId.
 */
package com.galnolia.penengine.sdk.operate.canvas;

import android.graphics.Rect;

public class CustomCacheInfo {

    public int id;

    public CustomCacheType cacheType = CustomCacheType.CANVAS_LAYER;

    public Rect rect;

    public static void init() {
        CustomCacheType.values();
        initId();
    }

    public static native void initId();
}
