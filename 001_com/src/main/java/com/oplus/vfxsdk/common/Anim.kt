package com.oplus.vfxsdk.common

import androidx.annotation.Keep

/**
 * 动画数据类，用于表示动画属性和值
 *
 * @property uniformName 动画属性名称
 * @property type 动画类型
 * @property bezier 贝塞尔曲线数组
 * @property value 动画值，可以是任意类型
 * @property duration 动画时长
 */
@Keep
data class Anim(
    val uniformName: String,  // 动画属性名称
    val type: String,
    val bezier: Array<Float>,
    val value: Any,
    val duration: Long
)
