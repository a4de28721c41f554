package com.galnolia.authlib.nativelibs;

import android.content.Context;

public class AuthNativeLib {

    /**
     * JNI methods
     */
    public static native String getSdkVersion();

    /**
     * Native call; the int is passed through as the authorization timeout, and the returned string
     * comes from native code.
     */
    public static native String getAddr(Context context, int authTimeout);

    public static native String getErrorMsg(int errCode);

    /**
     * 获取授权产品唯一ID。
     */
    public static native String getUserId();

    /**
     * 获取授权激活使用的序列号。
     */
    public static native String getSerialNo();

    /**
     * 设置日志相关参数。
     *
     * @param enable  true：日志打开；false：日志关闭
     * @param logPath 日志存放路径（用户可以自定义存放位置）
     */
    public static native void setEnableLog(boolean enable, String logPath);

    /**
     * 设置APP Context，用于环境相关初始化。
     *
     * @param context application context
     */
    public static native void setAppContext(Context context);

    /**
     * 释放相关资源。
     */
    public static native void release();

}
