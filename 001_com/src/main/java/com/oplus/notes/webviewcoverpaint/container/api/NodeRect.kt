/*
 * Float rectangle with a visibility flag that converts to an integer Rect scaled by density.
 */
package com.oplus.notes.webviewcoverpaint.container.api

import android.graphics.Rect
import android.graphics.RectF

import androidx.annotation.Keep

@Keep
data class NodeRect(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
    val isVisible: Boolean = false
) {
    /**
     * 将带有像素浮点数坐标的NodeRect转换为整数坐标的Rect
     */
    fun convertNodeRect2Rect(density: Float): Rect {
        val rectF = RectF(
            left * density,
            top * density,
            right * density,
            bottom * density
        )
        val rect = Rect()
        // roundOut floors left and top and ceils right and bottom, so the Rect covers the scaled
        // area; at density 2, left 1.2 gives 2 and right 3.3 gives 7.
        rectF.roundOut(rect)
        return rect
    }
}
