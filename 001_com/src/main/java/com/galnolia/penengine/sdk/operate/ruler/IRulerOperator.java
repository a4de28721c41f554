package com.galnolia.penengine.sdk.operate.ruler;

import android.graphics.PointF;

import com.galnolia.penengine.sdk.operate.touch.KspMotionEvent;

/**
 * 尺子操作接口
 */

public interface IRulerOperator {


    /**
     * @return 尺子是否可用
     */
    boolean isEnable();


    /**
     * Cancels ruler handling for one pointer only; other pointers keep going.
     */
    void onCancel(final int pointerId);


    /**
     * 处理尺子的触控事件
     */
    boolean onTouchEvent(final KspMotionEvent e, boolean isPen);


    /**
     * 开启尺子模式
     *
     * @param rulerType 尺子类型
     */
    void enableRuler(boolean isEnable, final RulerType rulerType);

    /**
     * 开启尺子模式
     *
     * @param isEnable true:支持
     */
    void enableRuler(final boolean isEnable);

    /**
     * Tells whether a screen point lands on the ruler, so a touch there can go to the ruler
     * instead of ink.
     */
    boolean downOnRuler(float x, float y);

    /**
     * 设置尺子初始位置
     *
     * @param point 设置尺子的初始屏幕位置
     */
    void setInitPos(final PointF point);

    /**
     * 设置自定义尺子
     */
    void setCustomRuler(final CustomRuler ruler);

    /**
     * 生成自定义尺子的光标线
     */
    void genRulerCursorLine(final CustomRuler ruler);


    /**
     * 设置波浪尺配置
     */

    void setWavyRulerConfig(final WavyRulerConfig wavyRulerConfig);


    /**
     * 设置尺子的吸附距离
     *
     * @param adsorbentDepth 尺子的吸附距离
     */
    void setAdsorbentSize(final int adsorbentDepth);

    /**
     * 设置尺子背景色
     *
     * @param color 尺子的背景色
     */

    void setBgColor(final int color);

    /**
     * This listener gets the ruler's center and rotation on snap and when snapping ends.
     */
    void setOnCustomRulerListener(ICustomRulerListener listener);

}
