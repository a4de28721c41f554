/*
 * Applies scale or translation to a caller's Matrix by post-concatenating a shared scratch matrix.
 * It also maps a point back through a matrix's inverse. Each method resets scratchMatrix before
 * using it.
 */
package com.oplus.screenshot.editor.shape

import android.graphics.Matrix
import android.graphics.PointF

object MatrixUtils {
@JvmField
val scratchMatrix = Matrix()
@JvmField
val scratchValues = FloatArray(9)
@JvmField
val scratchValues2 = FloatArray(9)

@JvmStatic
fun mapPointInverse(matrix: Matrix, x : Float, y : Float) : PointF {
    scratchMatrix.reset()
    val pointF = PointF(x, y)
    // A singular matrix makes invert return false, and the input point comes back unmapped.
    if (matrix.invert(scratchMatrix)) {
        val values = floatArrayOf(x, y)
        scratchMatrix.mapPoints(values)
        pointF.set(values[0], values[1])
    }

    return pointF
}

/**
 * 缩放变换
 */
@JvmStatic
fun scaleAround(matrix: Matrix, sx : Float, sy : Float, px : Float, py : Float) {
    // Identity scale is skipped. For example, sx=2, sy=2 around (10,10) sends (20,20) to (30,30),
    // applied after the existing transform.
    if (sx == 1f && sy == 1f) {
        return
    }

    scratchMatrix.reset()
    scratchMatrix.postScale(sx, sy, px, py)
    matrix.postConcat(scratchMatrix)
}

@JvmStatic
fun translateMatrix(matrix: Matrix, dx : Float, dy : Float) {
    // postConcat applies the shift after the existing transform, so it moves the result in output
    // space.
    if (dx == 0f && dy == 0f) {
        return
    }

    scratchMatrix.reset()
    scratchMatrix.postTranslate(dx, dy)
    matrix.postConcat(scratchMatrix)
}
}
