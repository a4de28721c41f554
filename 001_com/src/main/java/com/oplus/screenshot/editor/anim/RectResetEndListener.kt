/*
 * When a reset animation ends, sets the display rect to startRect, fits the image to endRect, sets
 * the clip to finalRect and then runs block.
 */
package com.oplus.screenshot.editor.anim

import android.animation.Animator
import android.graphics.RectF
import com.oplus.screenshot.editor.common.CanvasInfoCalculator
import com.oplus.screenshot.editor.data.ImageEditorInfo

internal class RectResetEndListener(
    private val data: ImageEditorInfo,
    private val startRect: RectF,
    private val endRect: RectF,
    private val finalRect: RectF,
    private val block: () -> Unit,
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // displayRect is assigned before fitImageToRect runs, so that call sees startRect as the
        // display rect rather than the last animated value.
        data.graphicsInfo.displayRect.set(startRect)
        CanvasInfoCalculator.fitImageToRect(data, endRect)
        data.graphicsInfo.clipRectInDisplay.set(finalRect)
        // Runs last, after the display, image and clip rects all hold their final values.
        block.invoke()
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
