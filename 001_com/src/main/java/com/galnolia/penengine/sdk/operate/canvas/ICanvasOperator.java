package com.galnolia.penengine.sdk.operate.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Surface;

import com.galnolia.penengine.sdk.data.BrushParams;
import com.galnolia.penengine.sdk.operate.touch.PenProp;

/**
 * 画布操作
 */
public interface ICanvasOperator {

    /**
     * 设置操作监听
     *
     * @param canvasOperateListener 监听器
     */
    void setCanvasOperateListener(ICanvasOperateListener canvasOperateListener);

    /**
     * 设置画布宽高（书写、渲染区域）
     *
     * @param w 宽
     * @param h 高
     */
    void setVisibleSize(float w, float h);

    /**
     * 设置可视区域偏移
     *
     * @param offsetX x方向偏移
     * @param offsetY y方向偏移
     */
    void setVisibleOffset(float offsetX, float offsetY);


    /**
     * 设置渲染区域
     *
     * @param screenRect 可见区域
     */
    void setViewPort(RectF screenRect);

    /**
     * 获取画布可见区域宽高
     *
     * @return 区域范围
     */
    PointF getVisibleSize();

    /**
     * 设置画布是否可见
     *
     * @param visible 是否可见
     */
    void setVisible(boolean visible);

    /**
     * 强制重绘
     */
    void forceRedraw();

    /**
     * 是否是批量模式，开启批量模式后，设置点数据后不渲染，直到关闭批量模式后再渲染
     *
     * @param batch 批量状态
     */
    void setBatchMode(boolean batch);

    /**
     * 强制重绘文本数据
     */
    void forceRedrawText();

    /**
     * 渲染
     *
     * @param canvas 画布
     */
    void onDraw(Canvas canvas);

    /**
     * 判断画布内容是否为空
     *
     * @return true：画布没有内容
     */
    boolean isEmpty();


    /**
     * 图片转Screen
     *
     * @param bitmaps 图片
     * @return 对应Screen
     */
    IScreen[] createScreen(Bitmap... bitmaps);


    /**
     * 创建Screen
     *
     * @param surface surface
     * @param lock    是否锁定
     * @return Screen
     */
    IScreen createScreen(Surface surface, boolean lock);

    /**
     * 创建创建Screen
     *
     * @param surface surface
     * @param width   宽
     * @param height  高
     * @param lock    是否锁定
     * @return Screen
     */
    IScreen createScreen(Surface surface, int width, int height, boolean lock);

    /**
     * 渲染到图片
     *
     * @param rect    渲染范围
     * @param screens 渲染区域
     */
    void rendToBitmap(RectF rect, ExportBitmapParam... screens);


    /**
     * 渲染到屏幕
     *
     * @param rect    渲染范围
     * @param screens 渲染区域
     */
    void rendToScreen(RectF rect, ScreenInfo... screens);

    /**
     * 渲染到底图上
     *
     * @param bitmap      底图
     * @param rect        渲染区域
     * @param dest        目标区域
     * @param mixedMode   混合模式
     * @param islimit     图层之间能否互相穿透
     */
    void rendToBitmap(Bitmap bitmap, RectF rect, Rect dest, MixedMode mixedMode, boolean islimit);

    /**
     * Same as the Rect overload, but with a float destination.
     */
    void rendToBitmap(Bitmap bitmap, RectF rect, RectF dest, MixedMode mixedMode, boolean islimit);

    /**
     * 渲染到底图上
     *
     * @param bitmap      底图
     * @param rect        渲染区域
     * @param mixedMode   混合模式
     */
    void rendToBitmap(Bitmap bitmap, RectF rect, MixedMode mixedMode, boolean backgrouped);

    /**
     * 开始渲染到图片，所有屏幕层级开始离屏渲染
     */
    void startRendToBitmap();

    /**
     * 结束渲染到图片，所有屏幕层级渲染完成，渲染到窗口
     */
    void endRendToBitmap();

    /**
     * 画布放大
     *
     * @param src  源区域
     * @param dest 目标区域
     */
    void doScale(RectF src, RectF dest);


    /**
     * 设置画布缩放区域
     */
    void setScreenType(int screenType);

    /**
     * 画布缩放
     *
     * @param scaleInfo 缩放信息
     */
    void doScale(ScaleInfo scaleInfo);


    /**
     * 更新缩放区域
     */
    void updateScale();

    /**
     * 获取画布缩放信息
     */
    ScaleInfo getCanvasScaleInfo();

    /**
     * 画布复原
     */
    void resetScale();

    /**
     * 获取当前画布渲染区域
     *
     * @return 区域范围
     */
    RectF getCanvasShowRect();

    /**
     * 获取当前数据区域
     *
     * @return 区域范围
     */
    RectF getDrawShowRect();

    /**
     * 是否开启自定义的绘制方式
     *
     * @param enable true：是，false：否
     */
    void enableCustomRender(boolean enable);


    /**
     * 高亮底图渲染模式
     *
     * @param mode 渲染模式
     */
    void setEditBitmapLayerMode(int mode);


    /**
     * 获取绘制比例
     *
     * @return 绘制比例
     */
    float getDrawRatio();

    /**
     * 开启定比例落笔
     *
     * @param enable  是否开启定比例
     * @param sy      定的比例
     */
    void enableConstDrawRatio(boolean enable, float sy);

    /**
     * 设置画布混色
     *
     * @param color 混色
     */
    void setBgColor(int color);

    /**
     * 设置画布背景
     *
     * @param bitmap 背景图片
     */
    void setBgBitmap(Bitmap bitmap, boolean isBitmap);

    /**
     * 设置暗色模式
     * @param darkMode 暗色模式
     */
    void setDarkMode(DarkModeMenu darkMode);

    /**
     * 设置画布高亮区域颜色变化
     *
     * @param srcColor 初始颜色
     * @param dstColor 目标颜色
     */
    void setTransformColor(int[] srcColor, int[] dstColor);

    /**
     * 设置功能面板列表弹框背景色
     *
     * @param srcColor 初始颜色
     * @param dstColor 目标颜色
     */
    void setTextTransformColor(int[] srcColor, int[] dstColor);

    /**
     * 设置表盘色盘列表弹框背景色
     *
     * @param srcColor 初始颜色
     * @param dstColor 目标颜色
     */
    void setColorWheelTransformColor(boolean darkModeRelayout, int[] srcColor, int[] dstColor);


    /**
     * 设置画布网格
     *
     * @param gridStyle 网格样式
     * @param density   网格密度
     * @param color     网格颜色
     */
    void setBgNetGrid(int gridStyle, float density, int color);

    /**
     * 设置画布网格
     *
     * @param gridStyle   网格样式
     * @param density     网格密度
     * @param color       网格颜色
     * @param lineWidth   线宽度
     * @param pointWidth  点宽度
     * @param gridPadding 网格间距
     */
    void setBgNetGrid(int gridStyle, float density, int color, float lineWidth, float pointWidth, float gridPadding);

    /**
     * 获取画布缩放阶段
     */
    boolean getScaleCanvasReady();

    /**
     * 设置位图最大尺寸
     *
     * @param width  位图宽
     * @param height 位图高
     */
    void setBitmapMaxSize(int width, int height);

    /***
     *  开启引擎层画尺子
     */
    void enableEngineDrawRuler(boolean isEnable);

    /**
     * 坐标转换
     *
     * @param point 画布坐标点
     */
    void canvasPointToScreenPoint(PointF point);

    /**
     * 设置反色图
     *
     * @param bitmap 图片
     */
    void setInverseColorBitmap(Bitmap bitmap);

    /**
     * 启用图片合并功能
     *
     * @param enableMergeMultiable 启用图片合批功能
     */
    void enableMergeMultiable(boolean enableMergeMultiable);
    /**
     * 背景空白区颜色
     * @param  color 颜色
     */
    void setBgBlankSpaceColor(int color);

    /**
     * 预览高亮
     */
    void initPreviewBitmap(PenProp penProp, Bitmap bitmap);

    /**
     * 预览高亮
     */
    void initPreviewBitmap(PenProp penProp, Bitmap bitmap, boolean withoutHighLight);


    /**
     * 预览毛笔高亮
     */
    void initPreviewBitmap(PenProp penProp, BrushParams brushParams, Bitmap penBitmap);

    /**
     * 开始预览
     */
    void startPreviewBitmap();

    /**
     * 结束预览
     */
    void endPreviewBitmap();

    /**
     * 开启画布混合
     */
    void enableCanvasBlend(boolean enable);

    /**
     * 解锁绘制
     */
    void renderFrameUnlock();
}
