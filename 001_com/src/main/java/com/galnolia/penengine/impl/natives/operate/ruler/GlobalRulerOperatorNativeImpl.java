package com.galnolia.penengine.impl.natives.operate.ruler;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Surface;

import com.galnolia.penengine.sdk.operate.ruler.IGlobalRulerListener;
import com.galnolia.penengine.sdk.operate.touch.PenProp;

/**
 * 标尺元素级别的原生操作接口
 **/

public class GlobalRulerOperatorNativeImpl {



    /*操作级别处于覆盖层时的调用接口*/

    /**
     * 添加或移除全局个尺相关属性的变化监听
     *
     * @param ptr                标尺原生引擎内存指针
     * @param globalRulerListener 可以为null,为null时表示删除当前监听
     */
    public static native void setGlobalRulerListener(long ptr, IGlobalRulerListener globalRulerListener);

    /**
     * 设置显示窗口的dpi
     *
     * @param ptr 标尺原生引擎内存指针
     * @param dpi 像素密度
     */
    public static native void setDpi(long ptr, float dpi);

    /**
     * 设置屏幕宽高（视窗大小）
     *
     * @param ptr    标尺原生引擎内存指针
     * @param width  屏幕宽
     * @param height 屏幕高
     */
    public static native void setVisibleSize(long ptr, float width, float height);

    /**
     * 设置绘制的偏移
     *
     * @param ptr  标尺原生引擎内存指针
     * @param offX x轴偏移量
     * @param offY y轴偏移量
     */
    public static native void setBindOffset(long ptr, float offX, float offY);

    /**
     * 开启或关闭只用笔
     *
     * @param ptr   标尺原生引擎内存指针
     * @param isPen 开启或关闭只用笔
     */
    public static native void setIsPenOnly(long ptr, boolean isPen);

    /**
     * 设置笔参数
     *
     * @param ptr     标尺原生引擎内存指针
     * @param penProp 笔属性
     * @param eventId 触点跟踪Id
     */
    public static native void setPenProp(long ptr, PenProp penProp, int eventId);


    /*操作级别处于标尺时的调用接口*/

    /**
     * 销毁Screen
     *
     * @param ptr       标尺原生引擎内存指针
     * @param screenPtr 窗口指针
     */
    public static native void destroyScreen(long ptr, long screenPtr);


    /**
     * 创建多种标尺图纸
     *
     * @param ptr    标尺原生引擎内存指针
     * @param bitmap bitmap
     * @return 标尺图纸数据
     */
    public static native Object[] createScreenImage(long ptr, Bitmap[] bitmap);

    /**
     * 销毁标尺图纸
     *
     * @param ptr       标尺原生引擎内存指针
     * @param screenPtr 屏幕指针
     * @param rulerPtr  标尺指针
     */
    public static native void destroyScreenImage(long ptr, long screenPtr, long rulerPtr);

    /**
     * 创建Screen的实际东西，需要传入全局标尺
     *
     * @param ptr       标尺原生引擎内存指针
     * @param window    窗口
     * @param widthPix  窗口像素宽度
     * @param heightPix 窗口像素高度
     * @param isEnable  开关
     * @return 窗口指针
     */
    public static native long createScreenWindow(long ptr, Surface window, int widthPix, int heightPix, boolean isEnable);


    /**
     * 渲染连续部分
     *
     * @param ptr            标尺原生引擎内存指针
     * @param rect           窗口矩形
     * @param rulerPtrs      标尺文件指针
     * @param tmpRect        标尺图纸矩形
     * @param visibleOffRect 可见区域矩形
     */
    public static native void rendToScreen2(long ptr, RectF rect, long[] rulerPtrs, Rect[] tmpRect, Rect[] visibleOffRect);


    /**
     * 按在标尺上
     *
     * @param ptr 标尺原生引擎内存指针
     * @param x   点x坐标
     * @param y   点y坐标
     * @return 是否是能响应标尺的落笔事件
     */
    public static native boolean downOnRuler(long ptr, float x, float y);


}
