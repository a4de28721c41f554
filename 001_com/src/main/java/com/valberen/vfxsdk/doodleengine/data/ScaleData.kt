package com.valberen.vfxsdk.doodleengine.data

/**
 * 缩放数据类
 * @param scale 缩放比例
 * @param dx x轴的偏移量
 * @param dy y轴的偏移量
 * @param centerX 中心点x
 * @param centerY 中心点y
 */
data class ScaleData(
    var scale: Float = 1F,
    var offsetX: Float = 0F,
    var dx: Float = 0F,
    var dy: Float = 0F,
    var offsetY: Float = 0F,
    var centerX: Float = 0F,
    var centerY: Float = 0F
)
