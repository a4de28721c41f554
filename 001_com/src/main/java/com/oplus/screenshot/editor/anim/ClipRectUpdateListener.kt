/*
 * Each frame, moves the animator's clip rect from srcRect toward dstRect by the animated fraction
 * and copies the result into the editor's display clip rect.
 */
package com.oplus.screenshot.editor.anim

import android.animation.ValueAnimator
import android.graphics.RectF
import com.oplus.screenshot.editor.shape.RectUtils

internal class ClipRectUpdateListener(
    private val animator: ImageScaleAnimator,
    private val srcRect: RectF,
    private val dstRect: RectF
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        // A value that is not a Float skips the frame instead of throwing.
        val progress = valueAnimator.animatedValue as? Float ?: return

        // update clip rect
        RectUtils.lerpRect(animator.clipRect, srcRect, dstRect, progress)
        // The copy goes into a rect that info owns; animator.clipRect stays a working buffer that
        // is overwritten on the next frame.
        animator.info.graphicsInfo.clipRectInDisplay.set(animator.clipRect)
    }
}
