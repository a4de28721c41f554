/*
 * Each frame, interpolates a target rect, fits the image to it and mirrors the image rect into
 * displayRect. It also interpolates the clip rect into clipRectInDisplay and then runs block.
 * srcRect and clipRect are scratch outputs; only the start and end rects must stay unchanged
 * during the run.
 */
package com.oplus.screenshot.editor.anim

import android.animation.ValueAnimator
import android.graphics.RectF
import com.oplus.screenshot.editor.common.CanvasInfoCalculator
import com.oplus.screenshot.editor.data.ImageEditorInfo
import com.oplus.screenshot.editor.shape.RectUtils

internal class RectAnimUpdateListener(
    private val srcRect: RectF,
    private val startRect: RectF,
    private val endRect: RectF,
    private val data: ImageEditorInfo,
    private val clipRect: RectF,
    private val clipStart: RectF,
    private val clipEnd: RectF,
    private val block: () -> Unit,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val progress = valueAnimator.animatedValue as Float

        RectUtils.lerpRect(srcRect, startRect, endRect, progress)
        CanvasInfoCalculator.fitImageToRect(data, srcRect)

        // Taken after the fit call, so displayRect follows imageRect as it stands for this frame.
        data.graphicsInfo.displayRect.set(data.graphicsInfo.imageRect)
        // Uses the same progress as the image rect, so the clip and the image stay in step.
        RectUtils.lerpRect(clipRect, clipStart, clipEnd, progress)
        data.graphicsInfo.clipRectInDisplay.set(clipRect)

        block.invoke()
    }
}
