/*
 * Drives a zoom animation: each frame interpolates scale and translation linearly by the animated
 * fraction and applies the result as the view's image matrix.
 */
package com.oplus.screenshot.editor.widget

import android.animation.ValueAnimator

class ZoomAnimatorUpdateListener(
    val startScale: Float,
    val endScale: Float,
    val startX: Float,
    val endX: Float,
    val startY: Float,
    val endY: Float,
    val view: ZoomableImageView
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val factor = animation.animatedValue as Float
        val scaleValue = (endScale - startScale) * factor + startScale
        val xValue = (endX - startX) * factor + startX
        val yValue = (endY - startY) * factor + startY
        this.view.run {
            // Scale comes before translation, so x and y stay in screen pixels; at factor 0.5 from
            // scale 1 to 3, scale is 2.
            animCurrentMatrix.reset()
            animCurrentMatrix.apply {
                postScale(scaleValue, scaleValue)
                postTranslate(xValue, yValue)
                imageMatrix = this
            }
        }
    }
}
