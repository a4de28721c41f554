package com.galnolia.penengine.sdk.operate.player;

import android.graphics.RectF;

/**
 * 播放进度变化时的回调
 */
public interface OnProcessChangeListener {
    /**
     * @param bounds 变化的区域
     */
    void onProcessChange(RectF bounds);
}
