package com.galnolia.penengine.sdk.operate.algorithm;

import android.graphics.PointF;

import com.galnolia.penengine.sdk.operate.touch.PenProp;
import com.galnolia.penengine.sdk.operate.touch.TouchPoint;

/**
 * Stroke algorithm driven by touch phases: touchDown once, touchMove repeatedly, then touchUp.
 */
public interface IAlgorithmOperator {

    /**
     * 设置dpi
     *
     * @param dpi 设备dpi
     */
    void setDpi(float dpi);

    /**
     * 设置笔属性
     *
     * @param pen 属性
     */
    void setPenProp(PenProp pen);

    /**
     * touch触发
     *
     * @param points 第一个点
     * @return 轨迹结果
     */
    AlgorithmPointList touchDown(TouchPoint[] points);

    /**
     * touch触发
     *
     * @param points 轨迹点
     * @return 轨迹结果
     */
    AlgorithmPointList touchMove(TouchPoint[] points, int offset);

    /**
     * touch触发
     *
     * @return 轨迹结果
     */
    AlgorithmPointList touchUp(TouchPoint[] Points);

    /**
     * 计算多笔轮廓
     *
     * @param strokes 多笔点集合
     * @return 轮廓集合
     */
    PointF[] computeDataContourPath(AlgorithmStroke[] strokes);
}
