/*
 * Moves the host's overflow button horizontally on each frame by adding a value from
 * FileLogHelper.scaleAndOffset, given both offsets and the interpolated time, to an edge position.
 */
package com.oplus.note.view.floatingmenu

import android.view.animation.Animation
import android.view.animation.Transformation
import unnamed.FileLogHelper

class IndicatorPositionAnimation(
    private val fromOffset: Float,
    private val toOffset: Float,
    private val host: FloatingMenuPanel,
    private val edgeOffset: Int,
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val radius = FileLogHelper.scaleAndOffset(toOffset, fromOffset, interpolatedTime, fromOffset)
        // In RTL the edge is 0; otherwise it is the container width minus edgeOffset, e.g. width
        // 300 and edgeOffset 40 give 260.
        val edgePosition = if (host.isRtl()) {
            0.0f
        } else {
            val container = host.contentContainer
            container.width.toFloat() - edgeOffset
        }
        host.overflowButton.x = edgePosition + radius
    }
}
