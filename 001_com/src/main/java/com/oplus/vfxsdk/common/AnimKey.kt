package com.oplus.vfxsdk.common

import android.animation.TimeInterpolator
import androidx.annotation.Keep

/**
 * 动画关键帧类，表示动画中的一个关键帧
 *
 * @property time 关键帧时间
 * @property value 关键帧值
 * @property type 关键帧类型
 * @property cacheValue 缓存值
 * @property ipol 插值类型
 * @property bezier 贝塞尔曲线控制点数组
 * @property spring 弹簧参数数组
 * @property expr 表达式字符串
 * @property interpolator 时间插值器
 */
@Keep
data class AnimKey(
    override val time: Float,  // 关键帧时间
    override var value: Float,  // 关键帧值
    val type: String,
    override var cacheValue: Float,  // 缓存值
    val ipol: String,
    val bezier: FloatArray,
    val spring: FloatArray,
    var expr: String? = null,
    var interpolator: TimeInterpolator? = null
) : TimedValue
