/*
 * Each frame, interpolates three rect pairs with one shared progress value: the display rect, the
 * rect the image is fitted into, and the crop rect. It then calls block. srcRect, clipRect and
 * cropRect are output buffers that are overwritten on every frame, and only the start and end
 * rects must stay fixed for the whole run.
 */
package com.oplus.screenshot.editor.anim

import android.animation.ValueAnimator
import android.graphics.RectF
import com.oplus.screenshot.editor.common.CanvasInfoCalculator
import com.oplus.screenshot.editor.data.ImageEditorInfo
import com.oplus.screenshot.editor.shape.RectUtils

internal class DualRectUpdateListener(
    private val srcRect: RectF,
    private val startRect: RectF,
    private val endRect: RectF,
    private val data: ImageEditorInfo,
    private val clipRect: RectF,
    private val clipStart: RectF,
    private val clipEnd: RectF,
    private val cropRect: RectF,
    private val cropStart: RectF,
    private val cropEnd: RectF,
    private val block: () -> Unit,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val progress = valueAnimator.animatedValue as Float

        RectUtils.lerpRect(srcRect, startRect, endRect, progress)
        data.graphicsInfo.displayRect.set(srcRect)
        // This interpolated rect is not stored directly; it is only the target passed to
        // fitImageToRect on the next line.
        RectUtils.lerpRect(clipRect, clipStart, clipEnd, progress)

        CanvasInfoCalculator.fitImageToRect(data, clipRect)

        RectUtils.lerpRect(cropRect, cropStart, cropEnd, progress)
        data.graphicsInfo.clipRectInDisplay.set(cropRect)

        // Runs after all three rects hold this frame's values, so the callback never sees a
        // half-updated state.
        block.invoke()
    }
}
