/*
 * Maps each Paint geometry shape type to the drawable resource used as its toolkit icon, as an
 * internal extension visible only inside this module.
 */
package com.valberen.vfxsdk.doodleengine.util

import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R

internal fun Paint.GeometryType.getResId(): Int {
    // Ten shapes are listed explicitly. Any other type falls back to the slash drawable, the same
    // icon as LINE, so a valid resource id is always returned.
    return when (this) {
        Paint.GeometryType.LINE -> {
            R.drawable.de_toolkit_graphics_slash
        }
        Paint.GeometryType.RECTANGLE -> {
            R.drawable.de_toolkit_graphics_rectangle
        }
        Paint.GeometryType.ROUND -> {
            R.drawable.de_toolkit_graphics_oval
        }
        Paint.GeometryType.ARROWEND -> {
            R.drawable.de_toolkit_graphics_single_arrow_slash
        }
        Paint.GeometryType.ARROWBOTH -> {
            R.drawable.de_toolkit_graphics_double_arrow_slash
        }
        Paint.GeometryType.ISOSCELES_TRIANGLE -> {
            R.drawable.de_toolkit_graphics_triangle
        }
        Paint.GeometryType.PENTAGRAM -> {
            R.drawable.de_toolkit_graphics_pentagram
        }
        Paint.GeometryType.PARALLELOGRAM -> {
            R.drawable.de_toolkit_graphics_parallelogram
        }
        Paint.GeometryType.RIGHT_ANGLE_TRIANGLE -> {
            R.drawable.de_toolkit_graphics_right_triangle
        }
        Paint.GeometryType.PENTAGON -> {
            R.drawable.de_toolkit_graphics_pentagon
        }
        else -> R.drawable.de_toolkit_graphics_slash
    }
}
