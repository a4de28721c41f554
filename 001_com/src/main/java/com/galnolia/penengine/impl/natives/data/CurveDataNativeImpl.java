package com.galnolia.penengine.impl.natives.data;

/**
 * 曲线数据native接口类
 */
public class CurveDataNativeImpl {

    /**
     * 获取曲线数据个点集合
     */
    public static native long[] getSavePoints(long address);

    /**
     * 获取曲线数据长度
     */
    public static native int getSavePointSize(long address);

    /**
     * 获取曲线的画笔宽度
     */
    public static native float getCurveSaveWidth(long address);

    /**
     * 获取曲线颜色
     */
    public static native int getCurveColor(long address);

    /**
     * 获取曲线画笔透明度
     */
    public static native int getAlpha(long address);

    /**
     * 获取曲线的绘制类型
     */
    public static native int getPenType(long address);

    /**
     * 获取相应的数据结构体ID
     */
    public static native int getTableId(long address);

    /**
     * 获取数据结构体类型
     */
    public static native int getTableType(long address);

    /**
     * 获取笔迹shapeID
     */
    public static native int getShapeId(long address);
}
