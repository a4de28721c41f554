package com.valberen.vfxsdk.doodleengine.galnolia.utils

import android.graphics.RectF
import com.galnolia.penengine.sdk.operate.edit.SelectRectF
import kotlin.math.cos
import kotlin.math.sin

/**
 * 计算旋转后选区的外接矩形
 */
fun SelectRectF.getRealSelectRect(): RectF {
    // An unrotated rectangle is already its own bounding box, so the trig step is skipped.
    if (this.angle == 0F) {
        return RectF(this)
    }
    val centerX = (left + right) / 2
    val centerY = (top + bottom) / 2

    val halfWidth = (right - left) / 2f
    val halfHeight = (bottom - top) / 2f

    val vertices =
        listOf(-halfWidth to -halfHeight, halfWidth to -halfHeight, halfWidth to halfHeight , -halfWidth to halfHeight)

    // Vertices are rotated about the rectangle centre by angle degrees. At 90° a 4x2 box becomes
    // 2x4 around the same centre.
    val rotateRad = Math.toRadians(angle.toDouble()).toFloat()
    val cosA = cos(rotateRad).toFloat()
    val sinA = sin(rotateRad).toFloat()

    val rotated = vertices.map { (x, y) ->
        val newX = x * cosA - y * sinA + centerX
        val newY = x * sinA + y * cosA + centerY
        newX to newY
    }

    // The bounding box is the min and max of the four rotated corners, so at 45° a 2x2 square
    // grows to about 2.83x2.83.
    return RectF().apply {
        left = rotated.minBy { it.first }.first
        top = rotated.minBy { it.second }.second
        right = rotated.maxBy { it.first }.first
        bottom = rotated.maxBy { it.second }.second
    }
}
