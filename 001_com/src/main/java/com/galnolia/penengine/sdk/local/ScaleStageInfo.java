/*
 * Holds the latest canvas scale stage passed to CustomCacheImpl.onScaleCanvasStage, which swaps in
 * the caller's own point and rect objects. canvasRect and canvasScaledRect stay null until that
 * first call, and toString prints every field for logging.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * 画布缩放阶段信息
 */
public class ScaleStageInfo {

    @Override
    public String toString() {
        return "ScaleStageInfo{" +
                "stage=" + stage +
                ", scale=" + scale +
                ", offset=" + offset +
                ", center=" + center +
                ", canvasRect=" + canvasRect +
                ", canvasScaledRect=" + canvasScaledRect +
                '}';
    }

    /**
     * 缩放阶段
     */
    public int stage;
    /**
     * 缩放值
     */
    public float scale;
    /**
     * 缩放时画布的偏移位置
     */
    public PointF offset = new PointF();
    /**
     * 缩放时画布中心位置
     */
    public PointF center = new PointF();

    /**
     * 缩放时画布渲染位置
     */
    public RectF canvasRect;
    /**
     * Scaled counterpart of canvasRect; at stage 0, CustomCacheImpl copies it into its scaleRect.
     */
    public RectF canvasScaledRect;
}
