package com.galnolia.penengine.impl.natives.data;

/**
 * 图片数据native接口类
 */
public class BitmapDataNativeImpl {
    /**
     * 获取图片路径
     */
    public static native String getPath(long address);

    /**
     * 获取图片标记
     */
    public static native byte[] getTag(long address);

    /**
     * 获取图片附件ID
     */
    public static native byte[] getAttachElement(long address);
}
