package com.galnolia.penengine.impl.natives.operate.algorithm;

import android.graphics.PointF;

import com.galnolia.penengine.sdk.operate.algorithm.AlgorithmPointList;
import com.galnolia.penengine.sdk.operate.algorithm.AlgorithmStroke;
import com.galnolia.penengine.sdk.operate.touch.PenProp;
import com.galnolia.penengine.sdk.operate.touch.TouchPoint;

/**
 * 算法操作类
 */
public class AlgorithmOperatorNativeImpl {

    /**
     * 按下
     */
    public native static AlgorithmPointList touchDown(long algorithmRef, TouchPoint[] touchData);

    /**
     * 移动
     *
     * @return 获取这一次移动后按压的笔刷组成的shape
     */
    public native static AlgorithmPointList touchMove(long algorithmRef, TouchPoint[] touchData, int limitPoints);

    /**
     * 抬起
     *
     * @return 获取笔迹最后的shape
     */
    public native static AlgorithmPointList touchUp(long algorithmRef, TouchPoint[] touchData);

    /**
     * 计算数据的轮廓
     *
     * @return 轮廓的点集
     */
    public native static PointF[] computeDataContourPath(long algorithmRef, AlgorithmStroke[] datas);

    /**
     * 设置画笔属性
     */
    public native static void setPenProp(long algorithmRef, PenProp penProp);

    /**
     * 设置dpi
     */
    public native static void setDpi(long algorithmRef, float dpi);
}
