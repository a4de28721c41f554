/*
 * Animates the panel's content container height linearly between two values each frame, keeping
 * its current width.
 */
package com.oplus.note.view.floatingmenu

import android.view.animation.Animation
import android.view.animation.Transformation

internal class ContentHeightAnimation(
    private val endHeight: Int,
    private val startHeight: Int,
    private val richTextToolbar: FloatingMenuPanel,
    duration: Float
) : Animation(){
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // For start 100, end 300 and time 0.5 the height is 100 + 100 = 200; toInt truncates any
        // fraction.
        val height = startHeight + ((endHeight - startHeight) * interpolatedTime).toInt()
        val contentContainer = richTextToolbar.contentContainer
        FloatingMenuPanel.setExactSize(contentContainer, contentContainer.layoutParams.width, height)
    }
}
