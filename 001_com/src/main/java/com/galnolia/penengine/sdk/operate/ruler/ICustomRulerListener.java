package com.galnolia.penengine.sdk.operate.ruler;

import android.graphics.PointF;

/**
 * 自定义尺子状态回调
 */
public interface ICustomRulerListener {


    /**
     * 吸附到尺子时回调
     *
     * @param center 尺子中心点
     * @param rotate 尺子角度
     */
    void onAdsorbed(PointF center, PointF rotate);


    /**
     * 结束吸附时给出尺子的位置和角度信息
     *
     * @param center 中心点
     * @param rotate 角度信息
     */
    void onFinishAdsorb(final PointF center, final PointF rotate);
}
