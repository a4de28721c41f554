package com.nearme.note.activity.richedit.webview

/**
 * Holds the zoom centre, scale and mode that describe how the doodle is scaled.
 */
data class ScreenShotCenterInfo(
    //涂鸦缩放中心点 X 坐标
    val centerX: Int,
    //涂鸦缩放中心点 Y 坐标
    val centerY: Int,
    //涂鸦缩放倍率
    val scale: Float,
    //涂鸦缩放类型
    val showType: Int,
    //是否支持扩展涂鸦
    val isCanPutInPaint: Boolean,
)
