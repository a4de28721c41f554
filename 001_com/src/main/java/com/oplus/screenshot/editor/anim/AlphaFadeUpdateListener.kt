/*
 * Each frame, sets every given view's alpha to the animator's Float value and tints the background
 * black at that same fraction, so views and background fade together in step.
 */
package com.oplus.screenshot.editor.anim

import android.animation.ValueAnimator
import android.view.View

class AlphaFadeUpdateListener(
    val background: View?,
    private vararg val views: View?,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val progress = valueAnimator.animatedValue as Float

        views.forEach { view ->
            view?.alpha = progress
        }

        // Black has an alpha of 255, so at progress 0.5 this gives 127.5, which becomes 127 after
        // toInt(); the RGB parts stay 0, so only the opacity of the black changes.
        val alpha = android.graphics.Color.alpha(0xff000000.toInt()) * progress

        val colorOpaque: Int = android.graphics.Color.argb(
            alpha.toInt(),
            android.graphics.Color.red(0xff000000.toInt()),
            android.graphics.Color.green(0xff000000.toInt()),
            android.graphics.Color.blue(0xff000000.toInt())
        )

        background?.setBackgroundColor(colorOpaque)
    }
}
