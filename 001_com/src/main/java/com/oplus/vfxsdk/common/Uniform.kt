package com.oplus.vfxsdk.common

import androidx.annotation.Keep

// wrapMode:
//    clamp to edge:         33071
//    clamp to border:       33069
//    repeat:                10497
//    mirrored repeat:       33648
//    mirror clamp to edge:  34627
//
// filter mode:
//    nearest:                               9728
//    linear:                                9729
//    nearest_mipmap_nearest:                9984
//    linear_mipmap_nearest:                 9985
//    nearest_mipmap_linear:                 9986
//    linear_mipmap_linear:                  9987
//
// color mode:
//    32856   gl.RGBA8
//    35907   gl.SRGB8_ALPHA8

@Keep
data class Uniform(
    val id: Int,
    val name: String,
    val type: UniformType,
    val value: Any?,
    val x: Float,
    val y: Float,
    val z: Float,
    val w: Float,
    val width: Int = 100,
    val height: Int = 100,
    val format: Int = 0,
    val flip: Boolean = true,
    val wrapMode: Int? = 10497,
    val mediaType: String = "",
    val filterMode: Int? = 9729,
    val colorMode: Int? = 32856
)
