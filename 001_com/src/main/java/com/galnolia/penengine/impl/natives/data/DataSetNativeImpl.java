package com.galnolia.penengine.impl.natives.data;

/**
 * Read access to a native data set; every list method returns an array of native handles, not Java
 * objects, taking the data set handle as its argument.
 */
public class DataSetNativeImpl {
    /**
     * 获取曲线
     *
     * @param nativeRef 获取集合的native对象引用
     */
    public static native long[] getCurveList(long nativeRef);

    /**
     * 获取自定义文字
     *
     * @param nativeRef 获取集合的native对象引用
     */
    public static native long[] getTextList(long nativeRef);

    /**
     * 获取图片
     *
     * @param nativeRef 获取集合的native对象引用
     */
    public static native long[] getBitmapList(long nativeRef);

    /**
     * 获取所有內部
     *
     * @param nativeRef 获取集合的native对象引用
     */
    public static native long[] getALlData(long nativeRef);

    /**
     * 复制所给定的内容
     *
     * @param nativeRef 需要复制的集合native对象引用
     */
    public static native long cloneData(long nativeRef);

    /**
     * 释放用于拷贝数据生成的Native资源
     */
    public static native void dataSetRelease(long nativeRef);
}
