package com.galnolia.penengine.impl.natives.data;

/**
 * 基本文字接口类
 */
public class TextDataNativeImpl {
    /**
     * 获取所设置的文字
     *
     * @param nativeRef 操作引擎的native对象地址
     */
    public static native String getText(long nativeRef);

    /**
     * 获取字体需要的字体大小
     *
     * @param nativeRef 操作引擎的native对象地址
     */
    public static native float getTextSize(long nativeRef);

    /**
     * 获取配置的文字画笔的颜色
     *
     * @param nativeRef 操作引擎的native对象地址
     */
    public static native int getTextColor(long nativeRef);

    /**
     * 获取选择区域的背景颜色
     *
     * @param nativeRef 操作引擎的native对象地址
     */
    public static native int getBackgroundColor(long nativeRef);

    /**
     * 获取整个数据标准的样式属性，1代表富文本属性，0代表普通文字的属性
     *
     * @param nativeRef 操作引擎的native对象地址
     */
    public static native int getTextStyle(long nativeRef);
}
