/*
 * A pen item that shows its selection by sliding vertically: checked rests at one dimension offset
 * and unchecked at another, reached either by a spring animation or at once. Fold changes instead
 * slide translationY between the unchecked offset and the view's measured height over 300 ms, and
 * that animator is shared through changeAnim. getTranslationOffset is the common source of resting
 * positions, and it returns the current translationY while a fold animation runs so other callers
 * don't jump the view mid-slide. Hover effects are skipped while the selection spring runs, and an
 * attached paint must match paintType.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.core.animation.doOnEnd
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.animation.PenTranslationAnimHolder
import com.valberen.vfxsdk.doodleengine.toolkit.animation.ToolkitItemAnimHolder
import com.valberen.vfxsdk.logger.AppLogger

abstract class AbsPaintView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbsPenView(context, attrs) {
    private var translationOffset: Float = 0f

    final override val hoverAnim: ToolkitItemAnimHolder

    private var mAnimationOffset: Float = 0f

    /**
     * Read from the same dimension as mAnimationOffset, and copied back into it before each
     * selection move.
     */
    private val movableAnimationOffset: Float

    init {
        translationOffset = context
            .resources
            .getDimension(R.dimen.de_toolkit_pen_view_translation_offset)

        mAnimationOffset = context
            .resources
            .getDimension(R.dimen.de_toolkit_penview_animation_offset)

        movableAnimationOffset = context
            .resources
            .getDimension(R.dimen.de_toolkit_penview_animation_offset)
        // The hover animator is built around this view once, in init, and is never replaced
        // afterwards.
        hoverAnim = PenTranslationAnimHolder(this).apply { bindIntercept() }
    }

    private fun doCheckedAnimation(
        check: Boolean
    ) {
        val dynamicAnimation = DynamicAnimation.TRANSLATION_Y
        translationOffset = context.resources
            .getDimension(R.dimen.de_toolkit_pen_view_translation_offset)

        mAnimationOffset = movableAnimationOffset

        // For example, check = true targets mAnimationOffset and check = false targets
        // translationOffset, both read straight from resources here rather than through
        // getTranslationOffset.
        val finalPosition = if (check) mAnimationOffset else translationOffset

        AppLogger.PAINT.i(TAG, "doCheckedAnimation: $finalPosition")
        // The old spring is cancelled before the equality check, so even when the view is already
        // at the target, a spring heading elsewhere stops.
        mAnimation?.cancel()
        if (translationY == finalPosition) {
            AppLogger.PAINT.i(TAG, "doCheckedAnimation: same translation=")
            return
        }
        // A damping ratio below 1 lets the spring overshoot slightly before settling at
        // finalPosition.
        mAnimation = SpringAnimation(this, dynamicAnimation, finalPosition).apply {
            spring?.let {
                it.setStiffness(380f)
                it.setDampingRatio(0.64f)
                setStartVelocity(0f)
            }
        }
        mAnimation?.start()
    }

    private fun doCheckedDirectly(check: Boolean) {
        mAnimation?.cancel()
        // If a fold animation is running, this returns the current translationY, so an unchecked
        // item stays where the fold has put it.
        translationOffset = getTranslationOffset(check)

        mAnimationOffset = movableAnimationOffset

        val position = if (check) mAnimationOffset else translationOffset
        AppLogger.PAINT.d(TAG, "doCheckedDirectly: $position")
        // Setting translationY keeps the position relative to the view's laid-out top.
        translationY = position
        invalidate()
    }

    // When hidden, the view is moved down by its own height.
    private fun getShowOffset(willShow: Boolean): Float {
        // Shown means resting at the unchecked offset, whatever the checked state.
        return if (willShow) {
            getTranslationOffset(false)
        } else {
            measuredHeight.toFloat()
        }
    }

    override fun changeAnimWhenFold(willShow: Boolean, endBlock: (() -> Unit)?) {
        // This cancel runs before getShowOffset, so getTranslationOffset no longer sees a running
        // changeAnim and returns the dimension rather than a mid-animation translationY.
        changeAnim?.cancel()
        // For example, willShow = true runs from measuredHeight up to the unchecked offset, and
        // willShow = false runs the other way.
        val end = getShowOffset(willShow)
        val start = getShowOffset(!willShow)
        // Jumping to start first keeps the first frame from showing the old position.
        translationY = start
        changeAnim?.cancel()
        changeAnim = ValueAnimator.ofFloat(start, end).apply {
            addUpdateListener { translationY = it.animatedValue as Float }
            interpolator = COUIEaseInterpolator()
            duration = 300L
            // doOnEnd uses the animator's end callback, which Android also calls when the animator
            // is cancelled, so endBlock runs after a later fold call as well.
            endBlock?.let { end ->
                doOnEnd { end.invoke() }
            }
            start()
        }
    }

    override fun doChecked(check: Boolean, doAnimation: Boolean, isFold: Boolean) {
        // During a fold the checked flag is already updated by setChecked, but the view does not
        // move.
        if (!isFold) {
            if (doAnimation) {
                doCheckedAnimation(check)
            } else {
                doCheckedDirectly(check)
            }
        }
    }

    /**
     * A null check falls back to the stored checked flag; both offset fields are refreshed from
     * resources on each call that is not short-circuited.
     */
    fun getTranslationOffset(check: Boolean? = null): Float {
        // While the fold animation runs, keep the current translation.
        changeAnim?.let {
            if (it.isRunning) {
                return translationY
            }
        }
        translationOffset = context.resources.getDimension(R.dimen.de_toolkit_pen_view_translation_offset)
        mAnimationOffset = context.resources.getDimension(R.dimen.de_toolkit_penview_animation_offset)
        return if (check ?: checked) mAnimationOffset else translationOffset
    }

    override fun handleHoverEnter() {
        if (clickAnimationRunning()) {
            AppLogger.PAINT.i(TAG, "hover exit: is click running")
            return
        }
        hoverAnim.handleHoverEnter()
    }

    override fun handleHoverExit() {
        if (clickAnimationRunning()) {
            AppLogger.PAINT.i(TAG, "hover exit: is click running")
            return
        }
        hoverAnim.handleHoverExit()
    }

    override fun onAttachPaint(paint: Paint) {
        AppLogger.PAINT.d(TAG, "onAttachPaint: $paint")
        if (paint.mType != paintType) {
            throw IllegalArgumentException(
                "Error paint type attach to this pen view: ${paint.mType}, ${paint.javaClass}"
            )
        }
    }

    /**
     * Uses the check argument rather than the stored flag, so callers can place the view for a
     * state that has not been set yet.
     */
    override fun resetPosition(check: Boolean) {
        translationY = getTranslationOffset(check)
        invalidate()
    }

    override fun updatePosition() {
        translationOffset = getTranslationOffset()
        // Also clears any horizontal offset, putting the view back on its laid-out column.
        translationY = translationOffset
        translationX = 0F
    }
}
