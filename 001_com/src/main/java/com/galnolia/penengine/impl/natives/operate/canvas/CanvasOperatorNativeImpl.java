/*
 * Exposes the engine's canvas operations to Java as static native methods that hold no Java state,
 * so every call crosses JNI directly into the native library. Each method takes the native handle
 * nativeRef first and passes Android graphics objects such as Canvas, Surface, Bitmap, RectF, Rect
 * and PointF, plus SDK parameter types, straight through. Handles also flow between calls:
 * createScreenWindow returns a long that destroyScreen and destroyScreenImage take back as
 * screenRef, and createScreenImage returns an Object array built from the given bitmaps. Several
 * calls come as begin and end pairs, startRendToBitmap with endRendToBitmap and startPreviewBitmap
 * with endPreviewBitmap. Nothing here validates handles or arguments before they reach native
 * code.
 */
package com.galnolia.penengine.impl.natives.operate.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Surface;

import com.galnolia.penengine.sdk.data.BrushParams;
import com.galnolia.penengine.sdk.operate.canvas.ExportBitmapParam;
import com.galnolia.penengine.sdk.operate.canvas.ICanvasOperateListener;
import com.galnolia.penengine.sdk.operate.canvas.ICustomCache;
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo;
import com.galnolia.penengine.sdk.operate.touch.PenProp;

/**
 * 画布操作类
 */
public class CanvasOperatorNativeImpl {

    /**
     * 通过此方法传递绘图数据,如果为null,表示销毁当前资源.
     */
    public static native void onDraw(long nativeRef, Canvas canvas);

    /**
     * 开启常量缩放
     */
    public static native void enableConstDrawRatio(long nativeRef, boolean enable, float scale);

    /**
     * 停止渲染,主要在surface被销毁的时候,释放所有和当前引擎相关的资源
     */
    public static native void renderFrameUnlock(long nativeRef);

    /**
     * 用于将C++的当前引擎的内容和上一叠绘制处理进行压包,如果能压到一起将被合成一个新的格式
     */
    public static native void rendToScreen2(long nativeRef, RectF oldCanvasShowRect, long[] layerRefList, Rect[] canvasSrcRect, Rect[] canvasDstRect,
                                            int[] layerShowTypes, boolean[] layerBatchList);

    /**
     * 创建surface对应的window对象引用
     */
    public static native long createScreenWindow(
            long nativeRef, Surface surface, int width, int height, boolean multiSurface);

    /**
     * 销毁window对象引用
     */
    public static native void destroyScreen(long nativeRef, long screenRef);

    /**
     * 创建bitmap对应的渲染引用
     */
    public static native Object[] createScreenImage(
            long nativeRef, Bitmap[] bitmap);

    /**
     * 销毁bitmap对应的渲染引用
     */
    public static native void destroyScreenImage(
            long nativeRef, long screenRef, long screenImageRef);

    /**
     * Takes only the handle and returns nothing, so whatever it changes is seen only in later
     * rendering, not through a result.
     */
    public static native void forceRedraw(long nativeRef);

    /**
     * Same handle-only, no-result shape as forceRedraw; its effect can likewise be seen only
     * through later rendering.
     */
    public static native void forceRedrawText(long nativeRef);

    /**
     * 设置bitmap的最大尺寸
     */
    public static native void setBitmapMaxSize(long nativeRef, int width, int height);


    /**
     * 将画板绘制到bitmap上
     */
    public static native void rendToBitmap(long nativeRef, Bitmap bitmap, RectF dstRect, Rect srcRect, int type, boolean isFixSize);

    /**
     * 绘制到图显区域
     */
    public static native void rendToBitmapByLayer(long nativeRef, RectF canvasRect, ExportBitmapParam[] indoorParams);

    /**
     * 开始绘制
     */
    public static native void startRendToBitmap(long nativeRef);

    /**
     * 结束绘制
     */
    public static native void endRendToBitmap(long nativeRef);

    /**
     * 清除内容
     *
     * @param type       清除所有的类型（包括数据,图片,文字等内容的清除）
     */
    public static native void clearScreen(long nativeRef, long dstRenderRef, int type);

    /**
     * 设置批处理模式
     */
    public static native void setBatchMode(long nativeRef, boolean type);


    /**
     * 设置自定义缓存接口.
     */
    public static native void setCustomerCache(long nativeRef, ICustomCache customCache);

    /**
     * 设置逆变色图片
     */
    public static native void setInverseColorBitmap(long nativeRef, Bitmap bitmap);

    /**
     * 开启或者关闭多线程压包和解析
     *
     * @param nativeRef 操作的native指针
     * @param merge     true表示开始压包
     */
    public static native void setIsMergeMultiable(long nativeRef, boolean merge);

    /**
     * 传递画布监听器
     */
    public static native void setCanvasCallback(long nativeRef, ICanvasOperateListener listener);

    /**
     * 设置色彩斡旋
     */
    public static native void setTransformColor(long nativeRef, int[] fromColor, int[] toColor);

    /**
     * 设置文字色彩斡旋
     */
    public static native void setTextTransformColor(long nativeRef, int[] oldColor, int[] newColor);


    /**
     * 设置色轮色彩斡旋
     */
    public static native void setColorWheelTransformColor(long nativeRef, boolean needOpt, int[] oldColor, int[] newColor);


    /**
     * 设置底图的bitmap
     */
    public static native void setBgBitmap(long nativeRef, Bitmap bitmap, boolean sketchMode);

    /**
     * 设置底图格子填充灰色部分颜色
     */
    public static native void setBgBlankSpaceColor(long nativeRef, int color);

    /**
     * 设置纯背景颜色,如果有设置底图,背景颜色会被自动清除
     */
    public static native void setBgColor(long nativeRef, int color);

    /**
     * 设置网格背景
     *
     * @param gridStyle 网隔的风格, 0:线格子，1实格子
     * @param gridType  格子的类型
     */
    public static native void setBgNetGrid(long nativeRef, int gridStyle, float gridType, int gridColor, float gridWidth, float paperTransparency, float wallpaperTransparency);

    /**
     * 设置是否可见
     *
     * @param visible 是否可见
     */
    public static native void setVisible(long nativeRef, boolean visible);

    /**
     * 设置真实可见区域偏移
     *
     * @param nativeRef 操作的native对象
     * @param offsetX   真实x偏移量
     * @param offsetY   真实y偏移量
     */
    public static native void setVisibleOffset(long nativeRef, float offsetX, float offsetY);

    /**
     * 设置真实可见区域尺寸
     *
     * @param nativeRef 操作的native对象
     */
    public static native void setVisibleSize(long nativeRef, float width, float height);

    /**
     * 传递推拽缩放后的真实视口
     *
     * @param viewRect 视口矩形
     */
    public static native void setViewPort(long nativeRef, RectF viewRect);

    /**
     * 传递画笔属性到预览的bitmap中
     */
    public static native void initPreviewBitmap(long nativeRef, PenProp penProp, Bitmap bitmap, boolean enable);

    /**
     * Passes no bitmap or pen data itself; in this class the preview Bitmap, PenProp and
     * BrushParams reach native code only through initPreviewBitmap and
     * initBrushParamPreviewBitmap.
     */
    public static native void startPreviewBitmap(long nativeRef);

    /**
     * Closing half of the startPreviewBitmap pair, again with only the handle, so it relies on
     * whatever preview state the native side already holds.
     */
    public static native void endPreviewBitmap(long nativeRef);
    /**
     * 传递信息到对应笔刷预览的bitmap中
     */
    public static native void initBrushParamPreviewBitmap(long nativeRef, PenProp penProp, BrushParams params, Bitmap bitmap);

    /**
     * 获取缩放信息
     *
     * @return 缩放信息
     */
    public static native ScaleInfo getScaleInfo(long nativeRef);

    /**
     * 获取当前的缩放比例
     */
    public static native float getDrawRatio(long nativeRef);

    /**
     * 传送屏幕类型
     *
     * @param type 屏幕类型
     */
    public static native void setScreenType(long nativeRef, int type);

    /**
     * 设置夜间模式
     *
     * @param type 夜间模式的类型 - 0表示适应 1表示常驻 2表示永远不开启
     */
    public static native void setDarkMode(long nativeRef, int type);

    /**
     * 设置操作在某一 n层的状态
     */
    public static native void setEditBitmapLayerMode(long nativeRef, int layerMode);

    /**
     * 是否准备好了
     */
    public static native boolean getScaleCanvasReady(long nativeRef);

    /**
     * Returns a RectF built on the native side with no Java caching, so each call queries the
     * engine again; rendToScreen2 takes a RectF of this same kind as oldCanvasShowRect.
     */
    public static native RectF getCanvasShowRect(long nativeRef);

    /**
     * 画布到屏幕坐标
     */
    public static native void canvasPointToScreenPoint(long nativeRef, PointF point);

    /**
     * 重设缩放矩阵
     */
    public static native void resetScale(long nativeRef);

    /**
     * 更新缩放矩阵
     */
    public static native void updateScale(long nativeRef);

    /**
     * 进行缩放
     */
    public static native void doScale(long nativeRef, ScaleInfo param);
}
