package com.galnolia.penengine.impl.natives.engine;

import android.content.Context;

import com.galnolia.penengine.sdk.engine.IErrorListener;
import com.galnolia.penengine.sdk.engine.VerifyInfo;
import com.galnolia.penengine.sdk.operate.canvas.IGlobalRulerCustomCache;

/**
 * 该类用于传递和外部C++引擎的数据传递
 */
public class GalnoliaEngineNativeImpl {
    /**
     * 创建native引擎
     *
     * @param context       安卓进程的context
     * @param verifyInfo    校验信息
     * @param errorListener 错误监听器
     */
    public static native long createEngine(Context context, VerifyInfo verifyInfo, IErrorListener errorListener);

    /**
     * 销毁native引擎
     *
     * @param nativeRef 引擎native对象地址
     */
    public static native void destroyEngine(long nativeRef);

    /**
     * 等待引擎内的任务完成,超时后直接退出
     *
     * @param waitTime  单位毫秒
     */
    public static native void waitForIdle(long nativeRef, int waitTime);

    /**
     * 则返回引擎中的所有任务是否都完成
     */
    public static native boolean isIdle(long nativeRef);

    /**
     * 设置C引擎日志打印路径,绝对路径,内存空间小时可以禁用
     */
    public static native void setLogPath(long nativeRef, String path);

    /**
     * 设置C引擎日志打印等级
     */
    public static native void setLevel(long nativeRef, int level);

    /**
     * 获取C引擎的版本号
     */
    public static native String getEngineVersion(long nativeRef);

    /**
     * 传送组ID
     */
    public static native void setGroupId(long nativeRef, int groupId);

    /**
     * 获取组ID
     */
    public static native int getGroupId(long nativeRef);

    /**
     * 是否开启日志检查
     *
     * @param enable true为开启
     */
    public static native void enableJNILog(boolean enable, String path);

    /**
     * 创建全局尺子控件数据
     */
    public static native long createGlobalRulerOperator();

    /**
     * 销毁全局控件数据
     */
    public static native void destroyGlobalRulerOperator(long nativeRef);

    /**
     * 设置全局尺子对象
     *
     * @param engineRef            引擎句柄
     * @param globalRulerOperator  全局控件
     */
    public static native void setGlobalRulerOperator(long engineRef, long globalRulerOperator);

    /**
     * 设置自定义缓存接口(c++回调).
     * @param engineRef  引擎句柄
     * @param iCustomCache   自定义缓存接口
     */
    public static native void setCustomerCache(long engineRef, IGlobalRulerCustomCache iCustomCache);
}
