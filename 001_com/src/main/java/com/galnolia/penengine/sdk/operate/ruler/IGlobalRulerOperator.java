package com.galnolia.penengine.sdk.operate.ruler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.Surface;

import com.galnolia.penengine.sdk.operate.canvas.IScreen;
import com.galnolia.penengine.sdk.operate.canvas.ScreenInfo;
import com.galnolia.penengine.sdk.operate.touch.PenProp;

/**
 * 全局尺子
 */

public interface IGlobalRulerOperator extends IRulerOperator {





    /**
     * 创建屏幕渲染器
     *
     * @param surface 渲染所用Surface
     */
    IScreen createScreen(final Surface surface, final int maxWidth, final int backgrounded, boolean isPlayer);


    /**
     * 创建屏幕渲染器
     *
     * @param surface 渲染所用Surface
     */
    IScreen createScreen(final Surface surface, boolean isPlayer);

    /**
     * 渲染到bitmap上
     *
     * @param bitmap 外部窗口
     */
    IScreen[] createScreen(final Bitmap... bitmap);

    /**
     * 渲染到指定区域
     *
     * @param bounds  渲染的矩形区域
     * @param screens 渲染到指定画布
     */
    void rendToScreen(final RectF bounds, final ScreenInfo... screens);


    /**
     * The listener receives area changes and can rewrite colors through transformColor.
     */
    void setGlobalRulerListener(IGlobalRulerListener listener);

    /**
     * 是否只响应笔的操作
     *
     * @param isPenOnly true:只响应笔
     */
    void setIsPenOnly(boolean isPenOnly);

    /**
     * 是否开启自定义渲染
     *
     * @param isCallback true 开启自定义渲染
     */
    void enableCustomRender(boolean isCallback);

    /**
     * 绘制
     *
     * @param canvas 画布
     */
    void onDraw(final Canvas canvas);

    /**
     * 设置可视区大小
     *
     * @param width  可视区的宽度
     * @param height 可视区的高度
     */
    void setVisibleSize(float width, float height);

    /**
     * customToolType chooses which custom tool slot receives these pen properties.
     */
    void setPenProp(PenProp penProp, int customToolType);

    /**
     * Offset applied when binding the ruler to the view.
     */
    void setBindOffset(PointF offset);

    /**
     * Releases the operator; don't use it after this call.
     */
    void close();


}
