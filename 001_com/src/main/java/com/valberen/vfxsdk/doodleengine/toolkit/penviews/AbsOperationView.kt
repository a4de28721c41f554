/*
 * Base for toolkit operation buttons that hold no paint: attaching a paint and updating position
 * do nothing, and checking only redraws. Hover handling goes to a scale hover holder, whose
 * intercept is bound at construction. Fold changes fade the view in or out with a 200 ms alpha
 * animator stored in changeAnim, and resetPosition reads that animator so it does not override a
 * fade that is still running.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.toolkit.animation.ScaleHoverAnimHolder
import com.valberen.vfxsdk.doodleengine.toolkit.animation.ToolkitItemAnimHolder

abstract class AbsOperationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbsPenView(context, attrs) {

    override val hoverAnim: ToolkitItemAnimHolder = ScaleHoverAnimHolder(this)

    init {
        hoverAnim.bindIntercept()
    }

    override fun resetPosition(check: Boolean) {
        val changeAnim = changeAnim
        // Restores full opacity only when no fold fade is running; a null changeAnim counts as not
        // running.
        if (!(changeAnim?.isRunning ?: false)) {
            alpha = 1f
        }
    }

    override fun onAttachPaint(paint: Paint) {
    }

    override fun updatePosition() {
    }

    override fun doChecked(check: Boolean, doAnimation: Boolean, isFold: Boolean) {
        invalidate()
    }

    override fun handleHoverEnter() {
        hoverAnim.handleHoverEnter()
    }

    override fun handleHoverExit() {
        hoverAnim.handleHoverExit()
    }

    /**
     * Maps visibility to alpha: true gives 1 and false gives 0.
     */
    private fun getShowOffset(show: Boolean): Float {
        return if (show) 1f else 0f
    }

    override fun changeAnimWhenFold(willShow: Boolean, endBlock: (() -> Unit)?) {
        val changeAnim = changeAnim
        // Cancels the previous fade so that two animators never write alpha at the same time.
        changeAnim?.cancel()
        val showOffset = getShowOffset(willShow)

        val hideOffset = getShowOffset(!willShow)
        // Sets alpha to the opposite end first, so showing fades from 0 to 1 and hiding fades from
        // 1 to 0.
        alpha = hideOffset
        val alphaAnim = ValueAnimator.ofFloat(hideOffset, showOffset).apply {
            duration = 200L
            interpolator = COUIEaseInterpolator()
            addUpdateListener {
                this@AbsOperationView.alpha = it.animatedValue as Float
            }
            // Android's Animator calls onAnimationEnd after a cancel as well, so endBlock still
            // runs when a later fold change cancels this fade.
            endBlock?.let { block ->
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        block()
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
            }
        }
        alphaAnim.start()
        // Stored so that the next fold change can cancel this fade and resetPosition can check
        // whether it is running.
        this.changeAnim = alphaAnim
    }
}
