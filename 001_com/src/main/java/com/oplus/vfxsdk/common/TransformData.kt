/*
 * Holds layout, scale and rotation arrays, plus optional layout expression strings.
 */
package com.oplus.vfxsdk.common

import androidx.annotation.Keep

@Keep
data class TransformData(
    val layout: Array<Float>,
    val layout_expr: Array<String>?,
    val scale: Array<Float>,
    val rotate: Array<Float>)
