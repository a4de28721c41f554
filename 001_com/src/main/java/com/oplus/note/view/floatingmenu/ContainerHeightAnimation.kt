/*
 * Resizes the host's content container height on each animation frame and keeps its current layout
 * width.
 */
package com.oplus.note.view.floatingmenu

import android.view.animation.Animation
import android.view.animation.Transformation

class ContainerHeightAnimation(
    private val fromHeight: Int,
    private val toHeight: Int,
    private val host: FloatingMenuPanel,
    @Suppress("UNUSED_PARAMETER") containerY: Float,
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // Height is toHeight at time 0 and fromHeight at time 1; e.g. fromHeight 400 and toHeight
        // 100 at time 0.5 give 100 + 150 = 250.
        val heightDelta = (interpolatedTime * (fromHeight - toHeight)).toInt()
        val container = host.contentContainer
        val newHeight = toHeight + heightDelta
        FloatingMenuPanel.setExactSize(container, container.layoutParams.width, newHeight)
    }
}
