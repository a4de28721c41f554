/*
 * Moves the overflow button horizontally each frame to an offset computed by
 * FileLogHelper.scaleAndOffset from the start and end offsets.
 */
package com.oplus.note.view.floatingmenu

import android.view.animation.Animation
import android.view.animation.Transformation
import unnamed.FileLogHelper

internal class PanelOffsetAnimation(
    private val endOffset: Float,
    private val startOffset: Float,
    private val richTextToolbar: FloatingMenuPanel,
    private val margin: Int,
) : Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        var offset: Float =
            FileLogHelper.scaleAndOffset(
                startOffset,
                endOffset,
                interpolatedTime,
                endOffset
            )
        if (!richTextToolbar.isRtl()) {
        // Outside RTL the offset is shifted by container width minus margin, e.g. 300 - 40 = 260.
        offset =
            offset + (richTextToolbar.contentContainer.width - margin).toFloat()
        }
        richTextToolbar.overflowButton.x = offset
    }
}
