package com.oplus.aiunit.handwritten.data

/**
 * @Package:        com.oplus.aiunit.handwritten.data
 * @ClassName:      CropSizeData
 * @Description:    抠图尺寸数据结构
 *
 * @param x 左上角坐标x
 * @param y 左上角坐标y
 * @param width 宽
 * @param height 高
 */
data class CropSizeData(val x: Int, val y: Int, val width: Int, val height: Int)
