package com.galnolia.penengine.sdk.operate.player;

import android.graphics.PointF;

/**
 * 笔迹回放
 */
public interface IPlayer {

    /**
     * 设置播放回放进度回调
     *
     * @param listener OnProcessChangeListener
     */
    void setOnProcessChangeListener(OnProcessChangeListener listener);

    /**
     * 从startTime开始播放
     *
     * @param startTime 开始播放的时间
     */
    void start(long startTime);

    /**
     * 设置数据源
     *
     * @param times 数据源
     */
    void setDataSource(long... times);

    /**
     * 停止播放
     */
    void stop();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 进度控制
     *
     * @param timestamp 下一次播放开始的时间点
     */
    void seekTo(long timestamp);

    /**
     * 当前播放状态
     *
     * @return true 正在播放
     */
    boolean isPlaying();


    /**
     * Sets the color used when strokes are drawn during playback.
     */
    void setPlayerColor(int color);


    /**
     * 处理曲线点击
     */
    long onCurveClick(PointF viewPoint, PointF startPoint);
}
