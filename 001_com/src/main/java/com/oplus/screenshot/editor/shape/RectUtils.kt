/*
 * Writes into a rectangle derived edge by edge from two others, and returns the smaller of two b.h
 * results for width and height.
 */
package com.oplus.screenshot.editor.shape

import android.graphics.RectF
import com.heytap.service.accountsdk.b
import unnamed.FileLogHelper
import kotlin.math.min

object RectUtils {
/**
 * 矩形插值（从src到dst）
 */
@JvmStatic
fun lerpRect(rect: RectF, src : RectF, dst : RectF, fraction : Float) {
    // Every edge uses the same call with src's edge passed twice. Only rect is written; src and
    // dst stay untouched.
    val newLeft = FileLogHelper.scaleAndOffset(dst.left, src.left, fraction, src.left)

    val newTop = FileLogHelper.scaleAndOffset(dst.top, src.top, fraction, src.top)

    val newRight = FileLogHelper.scaleAndOffset(dst.right, src.right, fraction, src.right)

    val newBottom = FileLogHelper.scaleAndOffset(dst.bottom, src.bottom, fraction, src.bottom)

    rect.set(newLeft, newTop, newRight, newBottom)
}

@JvmStatic
fun minScaleRatio(rect: RectF, dst: RectF): Float {
    return min(b.h(rect.width(), dst.width()), b.h(rect.height(), dst.height()))
}
}
