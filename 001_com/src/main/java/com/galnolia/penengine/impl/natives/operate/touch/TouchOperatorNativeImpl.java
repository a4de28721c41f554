package com.galnolia.penengine.impl.natives.operate.touch;

import com.galnolia.penengine.sdk.operate.touch.EstimateParams;
import com.galnolia.penengine.sdk.operate.touch.IShapeRecognizeListener;
import com.galnolia.penengine.sdk.operate.touch.PenProp;
import com.galnolia.penengine.sdk.operate.touch.ShapeRecognizeParams;
import com.galnolia.penengine.sdk.operate.touch.TableParams;
import com.galnolia.penengine.sdk.operate.touch.TouchEvent;
import com.galnolia.penengine.sdk.operate.touch.TouchPoint;

/**
 * 触点操作接口
 **/

public class TouchOperatorNativeImpl {

    /*-------------------级别：书写/橡皮模式适用------------------*/


    /**
     * 设置橡皮尺寸
     *
     * @param ptr    触点原生引擎内存吃指针
     * @param radius 橡皮半径
     * @param eventId  触点跟踪Id
     */
    public static native void setEraserSize(long ptr, float radius, int eventId);

    /**
     * 设置橡皮尺寸
     *
     * @param ptr    触点原生引擎内存吃指针
     * @param width  橡皮宽
     * @param height 橡皮高
     * @param eventId  触点跟踪Id
     */
    public static native void setEraserSizeF(long ptr, float width, float height, int eventId);

    /**
     * 设置橡皮模式
     *
     * @param ptr       触点原生引擎内存吃指针
     * @param eraseMode 橡皮模式（点或笔画或套索）
     * @param eventId  触点跟踪Id
     */
    public static native void setEraserMode(long ptr, int eraseMode, int eventId);


    /**
     * 设置当前书写的笔效果
     *
     * @param ptr    触点原生引擎内存吃指针
     * @param type   笔类型
     * @param effect 笔效果
     * @param value  具体值
     */
    public static native void setWriteEffect(long ptr, int type, int effect, float value);

    /**
     * 设置笔书写速度和界面类型
     *
     * @param ptr      触点原生引擎内存吃指针
     * @param penProp  笔属性
     * @param editType 编辑区 or 识别区
     */
    public static native void setWriteMode(long ptr, PenProp penProp, int editType);

    /**
     * 设置最大添加的触点数，当添加的点数大于最大点数根据最大点数处理
     *
     * @param ptr      触点原生引擎内存吃指针
     * @param maxPoint 最大点数
     * @param eventId  触点跟踪Id
     */
    public static native void setMaxPoints(long ptr, int eventId, int maxPoint);


    /**
     * 设置高亮线模式
     *
     * @param ptr      触点原生引擎内存吃指针
     * @param isHlLine true为开启高亮线模式，false为关闭高亮线模式
     */
    public static native void enableHighLightLineMode(long ptr, boolean isHlLine);


    /*-------------------级别：所有级别都适用-----------------------------------*/

    /**
     * 设置擦除数据类型
     *
     * @param ptr     触点原生引擎内存吃指针
     * @param type    擦除类型（全局or笔迹）
     * @param isErase 是否支持擦除
     */
    public static native void setEraseDataType(long ptr, int[] type, boolean[] isErase);

    /**
     * 设置当前的接触面类型
     *
     * @param ptr      触点原生引擎内存吃指针
     * @param editType 编辑类区 or 识读区
     */
    public static native void setUserId(long ptr, int editType);

    /**
     * 设置预测点信息
     *
     * @param ptr         触点原生引擎内存吃指针
     * @param isEstimate  true为开启预测笔，false为关闭预测笔
     * @param estimateParams 预测点参数
     */
    public static native void enableEstimate(long ptr, boolean isEstimate, EstimateParams estimateParams);

    /**
     * 开启形状识别模式（也可单独控制是否开启某个识别功能）
     *
     * @param ptr         触点原生引擎内存吃指针
     * @param isRecognize true为开启形状识别模式，false为关闭形状识别模式
     * @param shapeRecognizeParams  识别参数
     */
    public static native void enableShapeRecognize(long ptr,boolean isRecognize, ShapeRecognizeParams shapeRecognizeParams);

    /**
     * 是否开启桌面表格开关 工具栏
     *
     * @param ptr          触点原生引擎内存吃指针
     * @param enable       是否开启桌面表格开关
     * @param tableParams  桌面表格参数
     */
    public static native void enableSmartTable(long ptr, boolean enable, TableParams tableParams);


    /**
     * 是否开启点收集模式（主要用于笔迹识别API）
     *
     * @param ptr         触点原生引擎内存吃指针
     * @param isCollectPoint true为开启，false为关闭
     */
    public static native void enableHistoryPoint(long ptr, boolean isCollectPoint);



    /**
     * true为开启压感大小映射，false为关闭压感大小映射
     *
     * @param ptr        触点原生引擎内存吃指针
     * @param enable     true为开启，false为关闭
     * @param press      压力范围的有效值
     * @param strokeSize 笔迹大小范围的有效值
     */
    public static native void enablePenSizeScale(long ptr, boolean enable, int[] press, float[] strokeSize);


    /*------------------看文档-----------------------*/


    /**
     * 设置识别模式（键盘模式）
     *
     * @param ptr                     触点原生引擎内存吃指针
     * @param shapeRecognizeObject 识别模式
     */
    public static native void setRecognizeObject(long ptr, IShapeRecognizeListener shapeRecognizeObject);

    /**
     * Enters the recognize mode that reports through the listener set by setRecognizeObject, so
     * set the listener first.
     */
    public static native void startRecognizeMode(long ptr);

    /**
     * Leaves the recognize mode entered by startRecognizeMode; pair each start with one end.
     */
    public static native void endRecognizeMode(long ptr);

    /**
     * Returns recognize data as native pointers; the caller must not read them as ids or counts.
     */
    public static native long[] getRecognizeData(long ptr);


    /*------------------切勿使用开关-----------------------*/

    /**
     * 删除手势事件Id
     *
     * @param ptr            触点原生引擎内存吃指针
     * @param touchPointObjs 剩余的手势的Id的集合
     */
    public static native void deleteGesture(long ptr, TouchPoint[] touchPointObjs, int downCount);

    /**
     * 释放资源
     *
     * @param ptr 触点原生引擎内存吃指针
     */
    public static native void onCancel(long ptr, int eventId);

    /**
     * 点屏
     *
     * @param ptr   触点原生引擎内存吃指针
     * @param event 触点
     */
    public static native void onDown(long ptr, TouchEvent event);


    /**
     * 移动
     *
     * @param ptr   触点原生引擎内存吃指针
     * @param event 触点事件
     * @param num     移动的点数
     */
    public static native void onMove(long ptr, TouchEvent[] event, int num);

    /**
     * 抬起
     *
     * @param ptr   触点原生引擎内存吃指针
     * @param event 触点事件
     */
    public static native void onUp(long ptr, TouchEvent event);

    /**
     * 设置dpi
     *
     * @param ptr 触点原生引擎内存吃指针
     * @param dpi 像素密度
     */
    public static native void setDpi(long ptr, float dpi);

}
