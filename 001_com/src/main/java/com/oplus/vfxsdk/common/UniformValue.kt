package com.oplus.vfxsdk.common

import androidx.annotation.Keep

/**
 * Animation of uniforms
 */
@Keep
data class UniformValue(
    val name: String,
    val type: UniformType,
    var values: Array<Any?>,
    val delay: Int = 0,
    val duration: Long = 400,
    val ipol: String,
    val bezier: FloatArray = BezierUtil.easeOutPoints,
    val spring: FloatArray = BezierUtil.easeInPoints
)
