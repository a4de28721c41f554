package com.oplus.vfxsdk.common

import androidx.annotation.Keep

/**
 * 动画值类，包含多个动画通道
 *
 * @property id 动画值ID
 * @property name 动画值名称
 * @property currentTime 当前时间
 * @property animLines 动画线数组
 * @property eventLine 表示event的那条线
 */
@Keep
data class AnimatorValue(
    val id: Int,
    val name: String,
    val currentTime: Float,
    val animLines: Array<AnimLine>,
    val eventLine : AnimLine?=null
)
