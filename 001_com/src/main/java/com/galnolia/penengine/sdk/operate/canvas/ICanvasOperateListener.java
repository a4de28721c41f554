package com.galnolia.penengine.sdk.operate.canvas;

import android.graphics.RectF;

/**
 * 画布状态
 *
 */
public interface ICanvasOperateListener {
    /**
     * 批处理写状态回调
     */
    void OnBatchModeFinish();

    /**
     * 画布操作回调
     */
    void OnCanvasHandleFinish();

    /**
     * 画布操作数据回调
     *
     * @param rectF 回调内容为本次操作的外接矩形的范围
     */
    void onCanvasDataChanged(RectF rectF);

    /**
     * Called when a setVisibleSize request has been applied.
     */
    void onSetVisibleSizeFinish();

    /**
     * 书写状态
     * @param cmd             笔触状态
     * @param isEnableRecog   识别状态
     */
    void OnWritingStatus(int cmd, int isEnableRecog);
}
