package com.galnolia.penengine.impl.natives.data;

import android.graphics.RectF;

/**
 * 基础数据类，扩展绘制框信息
 */
public class DataNativeImpl {
    /**
     * 获取Data所有数据的包围盒
     *
     * @param position 指定内容集合中位置
     */
    public static native RectF getDrawRect(long nativeRef, int position);

    /**
     * 获取Data所有内容旋转的角度
     *
     * @param position 指定内容集合中位置
     */
    public static native float getRotateAngle(long nativeRef, int position);

    /**
     * 获取存储的包围盒
     *
     * @param position 指定内容集合中位置
     */
    public static native RectF getSaveRect(long nativeRef, int position);

    /**
     * 获取内容的状态
     *
     * @param position 指定内容集合中位置
     */
    public static native int getState(long nativeRef, int position);

    /**
     * 获取元素id
     *
     * @param position 指定内容集合中位置
     */
    public static native int getDataId(long nativeRef, int position);
}
