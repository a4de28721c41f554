package com.galnolia.penengine.sdk.operate.ruler;

import android.graphics.RectF;

/**
 * Callback for the global ruler; the area is the region whose ruler drawing has changed.
 */
public interface IGlobalRulerListener {
    void onGlobalRulerDataChanged(RectF area);


    /**
     * 经过颜色变换
     *
     * @param color 原始色值
     * @return 处理过的色值
     */
    int transformColor(final int color);
}
