/*
 * Animates the content container's width between two insets and places the container, main panel
 * and overflow list on each frame.
 */
package com.oplus.note.view.floatingmenu

import android.view.animation.Animation
import android.view.animation.Transformation

class ToolbarExpandAnimation(
    private val rightInset: Int,
    private val leftInset: Int,
    private val host: FloatingMenuPanel,
    private val startX: Float,
    private val endX: Float,
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // Width is leftInset at time 0 and rightInset at time 1; e.g. 100 and 300 at time 0.5 give
        // 200.
        val widthDelta = (interpolatedTime * (rightInset - leftInset)).toInt()
        val container = host.contentContainer

        FloatingMenuPanel.setExactSize(container, leftInset + widthDelta, container.layoutParams.height)

        if (host.isRtl()) {
            container.x = startX
            host.mainPanel.x = 0.0f
            host.overflowList.x = 0.0f
        } else {
            // Left-to-right, the container's right edge stays at endX, with the main panel placed
            // leftInset and the overflow list rightInset from its right side.
            container.x = endX - container.width
            host.mainPanel.x = (container.width - leftInset).toFloat()
            host.overflowList.x = (container.width - rightInset).toFloat()
        }
    }
}
