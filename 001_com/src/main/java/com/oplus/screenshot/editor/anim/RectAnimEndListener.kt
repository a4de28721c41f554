/*
 * When the rect animation ends, puts the editor's graphics into their final state: it fits the
 * image to startRect, copies the resulting imageRect into displayRect, sets the clip to endRect
 * and then runs block.
 */
package com.oplus.screenshot.editor.anim

import android.animation.Animator
import android.graphics.RectF
import com.oplus.screenshot.editor.common.CanvasInfoCalculator
import com.oplus.screenshot.editor.data.ImageEditorInfo

internal class RectAnimEndListener(
    private val data: ImageEditorInfo,
    private val startRect: RectF,
    private val endRect: RectF,
    private val block: () -> Unit,
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        CanvasInfoCalculator.fitImageToRect(data, startRect)
        // This copy comes after the fit call, so displayRect gets imageRect as it stands after
        // fitImageToRect.
        data.graphicsInfo.displayRect.set(data.graphicsInfo.imageRect)
        data.graphicsInfo.clipRectInDisplay.set(endRect)
        // Runs last, once all three rects hold their final values.
        block.invoke()
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
