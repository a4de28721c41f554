package com.oplus.rensalia.vision.result.layout

import android.graphics.RectF

/**
 * 布局项数据类
 *
 * @property labelId 标签ID，用于标识当前布局项的类别
 * @property rect 边框矩形，包含左、上、右、下四个坐标值
 * @property area 区域面积
 * @property filterIf 过滤标志，指示当前项是否被过滤
 * @property subBoxIds 子框ID列表，包含当前项内的所有子布局项ID
 * @property score 置信度分数，表示检测结果的可靠程度
 * @property height 高度，边框的纵向范围
 * @property width 宽度，边框的横向范围
 */
data class BoxItem(
    val labelId: Int,
    val rect: RectF,
    val area: Double,
    val filterIf: Boolean,
    val subBoxIds: List<Int>,
    val score: Double,
    val height: Double,
    val width: Double
)
