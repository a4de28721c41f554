package com.galnolia.penengine.sdk.operate.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.galnolia.penengine.sdk.local.ScaleStageInfo;

/**
 * Java-side cache renderer that native code calls back as the view, scale and selection change.
 */
public interface ICustomCache {
    /**
     * 释放接口
     */
    void release();

    /**
     * 绘制所设置的画布
     *
     * @param type   要绘制的画布
     * @param canvas 画布
     */
    void render(int type, Canvas canvas);

    /**
     * 可见区域变化时的情况
     *
     * @param viewPort     可见区域
     * @param drawShowRect 用于对数据做缩放的画布大小
     * @param types        返回需要重新绘制的缓冲
     */
    void onVisibleType(RectF viewPort, RectF drawShowRect, CustomCacheType[] types);

    /**
     * 数据偏移
     *
     * @param xOffset x偏移
     * @param yOffest y偏移
     */
    void onDataOffset(float xOffset, float yOffest);

    /**
     * 缩放画布状态
     */
    void onScaleCanvasState(boolean pause);

    /**
     * 缩放画布
     *
     * @param stage      缩放阶段
     * @param pivotPoint 缩放中心点
     * @param src        源点
     * @param scale      缩放比例
     * @param srcRect    源区域
     * @param dstRect    目标区域
     */
    void onScaleCanvasStage(int stage, PointF pivotPoint, PointF src, float scale, RectF srcRect, RectF dstRect);

    /**
     * 缩放信息
     */
    void onScaleInfo(float x, float y, float scale);

    /**
     * 选区信息
     *
     * @param rectF 选择区域
     */
    void onSelectValue(RectF rectF, PointF selectRectF, PointF pivotPoint, float x, float y);

    /**
     * 背景信息
     *
     * @param info 背景信息
     */
    void onBackgroundInfo(BackgroundInfo info);

    /*
    *  绘制尺子文本数据的变化转移到java层实现
    * */
    void onRulerViewData(RulerViewData data);

    /*
     *  绘制尺子图标数据的变化转移到java层实现
     * */
    void onRulerOperatorData(RulerOperatorData engineData);

    /**
     * 设置对应的数据状态
     *
     * @param cacheInfo 缓存信息
     */
    void setHardwareBitmapInfo(CustomCacheInfo[] cacheInfo);

    /**
     * 返回区域为画布可见区域
     *
     * @return 画布可见区域
     */
    RectF getScaleRectF();

    /**
     * 是否渲染背景数据
     *
     * @return true 是、false 否
     */
    boolean isEngineDrawBgM();

    /**
     * 是否实时刷新背景
     */
    boolean isUpdateBgRealTime();

    /**
     * 锁定硬件BitMap
     *
     * @param layerIds 数据层id
     */
    void lockHardwareBitmap(int[] layerIds);

    /**
     * 解锁硬件BitMap
     *
     * @param layerIds 数据层id
     */
    void unlockHardwareBitmap(int[] layerIds);

    /**
     * 回收硬件BitMap
     *
     * @param layerIds 无用的数据层id
     */
    void recycleHardwareBitmap(int[] layerIds);

    /**
     * 设置页面布局模式
     *
     * @param layoutMode 布局模式
     */
    void updateLayoutMode(int layoutMode);

    /**
     * 申请硬件bitmap
     */
    Bitmap[] createHardwareBitmap(CustomCacheInfo[] cacheInfo);


    /**
     * 获取尺子是否显示
     */
    boolean isEngineDrawRuler();

    /**
     * 获取缩放阶段信息
     */
    ScaleStageInfo getScaleStageInfo();
}
