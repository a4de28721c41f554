package com.galnolia.penengine.impl.natives.operate.player;

import com.galnolia.penengine.sdk.operate.player.OnProcessChangeListener;

/**
 * 回放原生操作接口
 **/

public class PlayerNativeImpl {


    /**
     * 点击某一笔回放
     *
     * @param ptr    渲染引擎内存指针
     * @param xPro   触点的水平比例
     * @param yPro   触点的垂直比例
     * @param xRatio 相对回放控制条横轴的位置
     * @param yRatio 相对回放控制条纵轴的位置
     * @return 被点击到的记录指针
     */
    public static native long onCurveClick(long ptr ,float xPro, float yPro, float xRatio, float yRatio);

    /**
     * 暂停回放
     *
     * @param ptr 渲染引擎内存指针
     */
    public static native void pause(long ptr);

    /**
     * 跳转至某个时刻回放
     *
     * @param ptr 渲染引擎内存指针
     * @param time 时间偏移量
     */
    public static native void seekTo(long ptr, long time);

    /**
     * 添加或移除进度变化监听
     *
     * @param ptr 渲染引擎内存指针
     * @param listener 为null时，移除当前所有监听
     */
    public static native void setOnProcessChangeListener(long ptr, OnProcessChangeListener listener);

    /**
     * 设置回放控制条颜色
     *
     * @param ptr   渲染引擎内存指针
     * @param color 颜色值
     */
    public static native void setPlayerColor(long ptr, int color);

    /**
     * 设置回放笔记内容
     *
     * @param ptr  渲染引擎内存指针
     * @param time 笔记的时间数据
     */
    public static native void setPlayerTime(long ptr, long[] time);

    /**
     * 启动回放
     *
     * @param ptr  渲染引擎内存指针
     * @param time 偏移时长
     */
    public static native void start(long ptr, long time);

    /**
     * 停止回放
     *
     * @param ptr 渲染引擎内存指针
     */
    public static native void stop(long ptr);
}
