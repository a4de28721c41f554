package com.galnolia.penengine.impl.natives.operate.ruler;

import com.galnolia.penengine.sdk.operate.ruler.CustomRuler;
import com.galnolia.penengine.sdk.operate.ruler.ICustomRulerListener;
import com.galnolia.penengine.sdk.operate.ruler.WavyRulerConfig;
import com.galnolia.penengine.sdk.operate.touch.TouchEvent;

/**
 * 标尺元素级别的原生操作接口
 **/

public class RulerOperatorNativeImpl {



    /*-----------------------------皮影层-----------------------------*/

    /**
     * 设置自定义标尺
     *
     * @param ptr    标尺原生引擎内存指针
     * @param isEdit true表示编辑区间画布, false表示识别区间画布
     * @param ruler  标尺
     * @param eventId  触点跟踪Id
     */
    public static native void setCustomRuler(long ptr, boolean isEdit, CustomRuler ruler, int eventId);

    /**
     * 设置自定义标尺的监听
     *
     * @param ptr    标尺原生引擎内存指针
     * @param isEdit true表示编辑区间画布, false表示识别区间画布
     * @param listener 监听
     */
    public static native void setOnCustomRulerCallback(long ptr, boolean isEdit, ICustomRulerListener listener);

    /**
     * 标尺处于激活状态下，按在标尺标尺x,y坐标
     *
     * @param ptr    标尺原生引擎内存指针
     * @param isEdit true表示编辑区间画布, false表示识别区间画布
     * @param x        点x坐标
     * @param y        点y坐标
     * @return 返回true表示响应（消费）了这次事件，否则返回false
     */
    public static native boolean downOnRuler(long ptr, boolean isEdit, float x, float y);

    /**
     * 获取当前标尺是否启用
     * @param ptr    标尺原生引擎内存指针
     * @param isEdit true表示编辑区间画布, false表示识别区间画布
     * @return true:标尺启用
     */
    public static native boolean isEnable(long ptr, boolean isEdit);


    /**
     * 设置标尺背景色
     *
     * @param ptr    标尺原生引擎内存指针
     * @param isEdit true表示编辑区间画布, false表示识别区间画布
     * @param color 背景颜色
     */
    public static native void setBgColor(long ptr, boolean isEdit, int color);

    /** 设置标尺吸附大小
     * @param ptr    标尺原生引擎内存指针
     * @param isEdit true表示编辑区间画布, false表示识别区间画布
     * @param size   吸附大小
     */
    public static native void setAdsorbentSize(long ptr, boolean isEdit, int size);

    /**
     * Note：setCustomRuler、setInitPos、setBgColor接口，只能在启用或禁用标尺的时机调用或者是设置完自定标尺后调用，也就是，必须在标尺画布已经配置完原始图片后调用以下接口；
     *                      不要再滑动操作、标尺操作之中调用。（必须是在canvas.drawBitmap后使用）
     *
     * 设置标尺初始位置
     *
     * @param ptr    标尺原生引擎内存指针
     * @param isEdit true表示编辑区间画布, false表示识别区间画布
     * @param x      标尺外框的中点坐标x值
     * @param y      标尺外框的中点坐标y值
     */
    public static native void setInitPos(long ptr, boolean isEdit, float x, float y);

    /**
     * 设置波浪尺配置
     *
     * @param ptr    标尺原生引擎内存指针
     * @param isEdit true表示编辑区间画布, false表示识别区间画布
     * @param config 波浪尺配置
     */
    public static native void setWavyRulerConfig(long ptr, boolean isEdit, WavyRulerConfig config);

    /**
     * 启用标尺
     *
     * @param ptr    标尺原生引擎内存指针
     * @param isEdit true表示编辑区间画布, false表示识别区间画布
     * @param enable true表示启用标尺，false表示禁用标尺
     * @param eventId  触点跟踪Id
     */
    public static native void enableRuler(long ptr, boolean isEdit, boolean enable, int eventId);

    /**
     * 生成光标线
     *
     * @param ptr    标尺原生引擎内存指针
     * @param isEdit true表示编辑区间画布, false表示识别区间画布
     * @param ruler  标尺
     * @param eventId  触点跟踪Id
     */
    public static native void genRulerCursorLine(long ptr, boolean isEdit, CustomRuler ruler, int eventId);

    /**
     * ontouch触点
     * 以下三个方法，必须先调用onDown,然后再调用onMove, 就算不移动，也要这么做
     *
     * @param ptr    标尺原生引擎内存指针
     * @param isEdit true表示编辑区间画布, false表示识别区间画布
     * @param event    触摸事件
     * @param isPointer   true表示触摸为指针
     * @return true表示响应（消费）了这次事件，否则返回false
     */
    public static native boolean onDown(long ptr, boolean isEdit, TouchEvent event, boolean isPointer);


    /**
     * ontouch触点
     *
     * @param ptr    标尺原生引擎内存指针
     * @param isEdit true表示编辑区间画布, false表示识别区间画布
     * @param event    触点
     * @param num      触点数
     * @return 返回true表示响应（消费）了这次事件，否则返回false
     */
    public static native boolean onMove(long ptr, boolean isEdit, TouchEvent[] event, int num);

    /**
     * ontouch触点
     *
     * @param ptr    标尺原生引擎内存指针
     * @param isEdit true表示编辑区间画布, false表示识别区间画布
     * @param event    触摸事件
     * @return 返回true表示响应（消费）了这次事件，否则返回false
     */
    public static native boolean onUp(long ptr, boolean isEdit, TouchEvent event);

    /*-----------------------------动态层-----------------------------*/

    /**
     * 多指按下
     *
     * @param ptr    标尺原生引擎内存指针
     * @param isEdit true表示编辑区间画布, false表示识别区间画布
     * @param event    触点
     * @param disableIdx   表示在此数组中的触点不响应这次事件
     * @param disableNum   表示disableIdxs的有效长度
     * @return 返回true表示响应（消费）了这次事件，否则返回false
     */
    public static native boolean onPointDown(long ptr, boolean isEdit, TouchEvent[] event, int disableIdx, int disableNum);


    /**
     * 多指抬起
     *
     * @param ptr    标尺原生引擎内存指针
     * @param isEdit true表示编辑区间画布, false表示识别区间画布
     * @param event    触点
     * @param disableIdx 表示在此数组中的触点不响应这次事件
     * @param disableNum 表示disableIdxs的有效长度
     * @return 返回true表示响应（消费）了这次事件，否则返回false
     */
    public static native boolean onPointUp(long ptr, boolean isEdit, TouchEvent[] event, int disableIdx, int disableNum);

    /**
     * 取消部分触点
     *
     * @param ptr    标尺原生引擎内存指针
     * @param isEdit true表示编辑区间画布, false表示识别区间画布
     * @param eventId  触点Id
     */
    public static native void onCancel(long ptr, boolean isEdit, int eventId);
}
