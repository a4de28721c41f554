package com.galnolia.penengine.impl.natives.data;

/**
 * 基础数据类，传递曲线点相关的数据
 */
public class PointDataNativeImpl {
    /**
     * 笔迹采样点数据的横坐标
     */
    public static native float getX(long nativeRef);

    /**
     * 笔迹采样点数据的纵坐标
     */
    public static native float getY(long nativeRef);

    /**
     * 笔迹采样点压力值
     */
    public static native float getPressure(long nativeRef);

    /**
     * 倾斜角度
     */
    public static native float getTilt(long nativeRef);

    /**
     * 笔迹采样点速度值
     */
    public static native float getSpeed(long nativeRef);

    /**
     * 笔迹采样点方向角度
     */
    public static native float getOrientation(long nativeRef);

    /**
     * 笔迹点大小值
     */
    public static native float getSizeFactor(long nativeRef);

    /**
     * 笔迹采样时间戳
     */
    public static native long getTime(long nativeRef);
}
