/*
 * Screenshot button for the operation row, typed SCREENSHOT, which plays a short press animation
 * after each click. performClick first runs the normal click handling. It then swaps in a pressed
 * background and animates that background's alpha from fully opaque to transparent. When the
 * animation ends, the shared operation background is set.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.logger.AppLogger

internal class ScreenshotView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbsOperationView(context, attrs) {

    override val paintType = Paint.Type.SCREENSHOT

    init {
        contentDescription = "screenshot"
        setImageResource(R.drawable.de_toolkit_screen_shot_icon)
    }

    override fun performClick(): Boolean {
        // super runs first so that click listeners act before the animation starts; its result is
        // returned unchanged.
        val click = super.performClick()
        playClickAnim()
        return click
    }

    private fun playClickAnim() {
        AppLogger.PAINT.d("Toolkit", "playClickAnim")
        val colorAnim = ValueAnimator.ofInt(255, 0)
        colorAnim.duration = 240L
        // If this drawable is null, the background is cleared and no fade happens, but the end
        // listener still sets the operation background.
        val backgroundDrawable = ContextCompat.getDrawable(
            context,
            R.drawable.de_toolkit_item_graphics_press_size_bg
        )
        background = backgroundDrawable
        // Fade the pressed background out as the animation runs
        colorAnim.addUpdateListener {
            val value = it.animatedValue as? Int
            if (value != null && backgroundDrawable != null) {
                backgroundDrawable.alpha = value
            }
        }
        colorAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                setBackgroundResource(R.drawable.de_toolkit_operation_btn_bg)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        colorAnim.start()
    }
}
