/*
 * Animates the content container's width and horizontal position while the main panel and overflow
 * list shift inside it.
 */
package com.oplus.note.view.floatingmenu

import android.view.animation.Animation
import android.view.animation.Transformation

internal class PanelExpandAnimation(
    private val endWidth: Int,
    private val startWidth: Int,
    private val richTextToolbar: FloatingMenuPanel,
    private val startX:Float,
    private val endX:Float
)  : Animation(){
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val calculatedWidth = startWidth + ((endWidth - startWidth) * interpolatedTime).toInt()
        val contentContainer = richTextToolbar.contentContainer
        FloatingMenuPanel.setExactSize(contentContainer, calculatedWidth, contentContainer.layoutParams.height)
        val isStartAligned = richTextToolbar.isRtl()
        val endShadow = richTextToolbar.overflowList
        val startShadow = richTextToolbar.mainPanel
        val i = endWidth
        // When isRtl is true the container stays at startX with both children at 0; otherwise its
        // right edge is held at endX.
        if (isStartAligned) {
            contentContainer.x = startX
            endShadow.x = 0f
            startShadow.x = 0f
        } else {
            contentContainer.x = endX - contentContainer.width
            // Example: width 300, endWidth 300 and startWidth 120 put overflowList at 0 and
            // mainPanel at 180.
            endShadow.x = (contentContainer.width - i).toFloat()
            startShadow.x = (contentContainer.width - startWidth).toFloat()
        }
    }
}
