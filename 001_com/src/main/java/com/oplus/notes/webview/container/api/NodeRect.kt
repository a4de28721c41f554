package com.oplus.notes.webview.container.api

import android.graphics.Rect
import android.graphics.RectF
import androidx.annotation.Keep

/**
 * A node rect.
 * @param left:The left coordinate of the rect.
 * @param top: The top coordinate of the rect.
 * @param right: The right coordinate of the rect.
 * @param bottom: The bottom coordinate of the rect.
 * @param isVisible: The block is visible or not.
 */
@Keep
data class NodeRect(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
    val isVisible: Boolean = false
) {

    /**
     * Converts the NodeRect to a Rect.
     * @param density: The density of the device.
     * @return A Rect representing the NodeRect.
     */
    fun convertNodeRect2Rect(density: Float): Rect {
        val rectF = RectF(
            left * density,
            top * density,
            right * density,
            bottom * density
        )
        return Rect().apply {
            rectF.roundOut(this)
        }
    }
}
