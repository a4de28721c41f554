/*
 * Drives each frame of one of two paint animations, chosen by type: 0 slides a cover view's hot
 * rectangle vertically between two Rects, and any other value moves an image's bitmap rect between
 * two RectFs and refits the image to it. The three constructor arguments change meaning with type
 * and are cast on every frame, so passing the wrong kinds throws ClassCastException.
 */
package com.oplus.richtext.editor.view

import android.animation.ValueAnimator
import android.graphics.Rect
import android.graphics.RectF
import android.os.Parcelable

import com.oplus.screenshot.editor.anim.ImageScaleAnimator
import com.oplus.screenshot.editor.common.CanvasInfoCalculator
import com.oplus.screenshot.editor.shape.RectUtils

class PaintAnimationUpdateListener(
    private val rect1: Any?,
    private val rect2: Parcelable?,
    private val rendRect: Any?,
    private val type: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {
            // Top and bottom are interpolated while left and right stay at the start rect's; with
            // start top 100, end top 300 and a fraction of 0.5, top becomes 100 + 200 × 0.5 = 200,
            // truncated by toInt.
            0 -> {
                val startRect = rect1 as Rect
                val endRect = rect2 as Rect
                val rendRect = rendRect as CoverPaintView
                val value = animation.animatedValue as Float
                val hotRect = Rect()
                val top = (startRect.top + (endRect.top - startRect.top) * value).toInt()
                val bottom = (startRect.bottom + (endRect.bottom - startRect.bottom) * value).toInt()
                hotRect.top = top
                hotRect.bottom = bottom
                hotRect.left = startRect.left
                hotRect.right = startRect.right
                // The hot rect is sent flagged as animating, then copied into a RectF for the
                // render rect.
                rendRect.updateHotRect(hotRect = hotRect, isAnimating = true)
                val rect = RectF(hotRect)
                rendRect.updateRendRect(rect)
            }

            else -> {
                val imageScaleAnimator = rect1 as ImageScaleAnimator
                val startRectF = rect2 as RectF
                val targetRectF = rendRect as RectF
                val animatedFraction = animation.animatedValue as? Float

                // A non-Float animated value leaves bitmapRect unchanged, but the image is still
                // refitted below.
                if (animatedFraction != null) {
                    RectUtils.lerpRect(imageScaleAnimator.bitmapRect, startRectF, targetRectF, animatedFraction)
                }
                CanvasInfoCalculator.fitImageToRect(imageScaleAnimator.info, imageScaleAnimator.bitmapRect)
            }
        }
    }
}
