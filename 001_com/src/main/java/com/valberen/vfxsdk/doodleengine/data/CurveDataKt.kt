/*
 * Prepares stroke point lists in two ways: correct changes each point's pressure, angle and
 * velocity in place and returns the same list, while lerp returns a new list with evenly spaced
 * blended points between each pair of neighbours.
 */
@file:JvmName("CurveDataKt")

package com.valberen.vfxsdk.doodleengine.data

import androidx.core.math.MathUtils
import kotlin.math.PI

// 纠正笔迹点数据：压力小于 0 时取 1，保证压力、速度在 0-1 区间内，角度在 0-π/2 区间内
fun ArrayList<CurveData.StrokePoint>.correct(): ArrayList<CurveData.StrokePoint> {
    this.forEach {
        // Negative pressure becomes 1 before clamping, so -0.5 gives 1, 1.7 gives 1, and 0.3 stays
        // 0.3.
        it.p = MathUtils.clamp(if (it.p < 0) 1.0f else it.p,0f, 1f)
        it.a = MathUtils.clamp(it.a, 0f, (PI / 2).toFloat())
        it.v = MathUtils.clamp(it.v, 0f, 1f)
    }
    return this
}

// 在前后的两个笔迹点之间插值 aggressiveness 个笔迹点
fun ArrayList<CurveData.StrokePoint>.lerp(aggressiveness: Int): ArrayList<CurveData.StrokePoint> {
    if (aggressiveness <= 0) return this

    // With aggressiveness 2, each gap gets ratios 0, 1/3 and 2/3, and the next point's own entry
    // supplies ratio 1, so n points become (n-1)*3+1. An empty list stays empty, and a single
    // point stays a single point.
    val invCount = 1.0f / (aggressiveness + 1)
    return ArrayList(this.flatMapIndexed { index, strokePoint ->
        if (index == this.size - 1) {
            listOf(strokePoint)
        } else {
            (0..aggressiveness).map { i ->
                CurveData.StrokePoint.lerp(
                    this[index],
                    this[index + 1],
                    invCount * i
                )
            }
        }
    })
}
