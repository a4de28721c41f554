/*
 * Shows and hides the popup's content view with four spring animations: alpha, scale X, scale Y
 * and translation Y. All four springs are built once, at construction, from the window's content
 * view. animateEnter sets the view to faded, shrunken and shifted down by the anchor rect's center
 * Y, then springs it to full opacity, full size and no offset. startEndAnim springs the view back
 * from its current values to that start state and dismisses the window when the alpha spring ends.
 * Each entry point cancels running springs first, and isHasAnim together with the alpha spring's
 * state tells callers whether dismissal should wait.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.anim

import android.content.Context
import android.graphics.Rect
import android.widget.PopupWindow
import com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation
import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation
import com.garberex.appcompat.animation.dynamicanimation.COUISpringForce
import com.valberen.vfxsdk.logger.AppLogger

internal class LassoSelectAnim(
    val context: Context,
    val window: PopupWindow,
) : IDeToolkitPopupAnim {

    /**
     * Holds the end listener added by startEndAnim so that the listener can remove itself from the
     * alpha spring once it has fired.
     */
    private var mEndListener: COUIDynamicAnimation.OnAnimationEndListener? = null
    private var alphaAnimation: COUISpringAnimation? = null
    private var scaleXAnimation: COUISpringAnimation? = null
    private var scaleYAnimation: COUISpringAnimation? = null
    private var translationYAnimation: COUISpringAnimation? = null

    /**
     * Vertical offset the enter animation started from; the exit animation returns to it. A rect
     * with top 100 and bottom 300 gives 200; a null rect gives 0.
     */
    private var currentTransitionY: Float = 0f

    /**
     * Set when an exit animation starts and cleared in the alpha spring's end listener; read by
     * shouldDismissWithAnim.
     */
    private var isHasAnim = false

    init {
        // The content view must already be set on the window here, because the springs are bound
        // to it and are not created again later.
        initAnimation()
    }

    /**
     * Builds one spring per property, all on the same view. Alpha uses bounce 0, while scale and
     * translation use bounce 0.2; all use response 0.4.
     */
    private fun initAnimation() {
        val contentView = window.contentView ?: run {
            AppLogger.PAINT.d(TAG, "initEnterAnimation contentView is null")
            return
        }
        alphaAnimation = COUISpringAnimation(
            contentView,
            COUIDynamicAnimation.ALPHA,
        ).apply {
            setSpring(
                COUISpringForce().apply {
                    setResponse(ALPHA_RESPONSE)
                    setBounce(ALPHA_BOUNCE)
                },
            )
        }
        scaleXAnimation = COUISpringAnimation(
            contentView,
            COUIDynamicAnimation.SCALE_X,
        ).apply {
            setSpring(
                COUISpringForce().apply {
                    setResponse(SCALE_RESPONSE)
                    setBounce(SCALE_BOUNCE)
                },
            )
        }
        scaleYAnimation = COUISpringAnimation(
            contentView,
            COUIDynamicAnimation.SCALE_Y,
        ).apply {
            setSpring(
                COUISpringForce().apply {
                    setResponse(SCALE_RESPONSE)
                    setBounce(SCALE_BOUNCE)
                },
            )
        }
        translationYAnimation = COUISpringAnimation(
            contentView,
            COUIDynamicAnimation.TRANSLATION_Y,
        ).apply {
            setSpring(
                COUISpringForce().apply {
                    setResponse(TRANSITION_Y_RESPONSE)
                    setBounce(TRANSITION_Y_BOUNCE)
                },
            )
        }
    }

    override fun animateEnter(
        rect: Rect?,
    ) {
        // Stops any running springs so they do not carry on from the previous state after the new
        // start values are set.
        cancel()
        val contentView = window.contentView ?: run {
            AppLogger.PAINT.d(TAG, "animateEnter contentView is null")
            return
        }
        AppLogger.PAINT.d(TAG, "animateEnter:$rect")
        // The properties are set directly before the springs start, so the view shows the start
        // state right away.
        contentView.alpha = ALPHA_START
        contentView.scaleX = SCALE_START
        contentView.scaleY = SCALE_START
        currentTransitionY = rect?.centerY()?.toFloat() ?: 0f
        contentView.translationY = currentTransitionY

        alphaAnimation?.apply {
            setStartValue(ALPHA_START)
            animateToFinalPosition(ALPHA_END)
        }

        scaleXAnimation?.apply {
            setStartValue(SCALE_START)
            animateToFinalPosition(SCALE_END)
        }
        scaleYAnimation?.apply {
            setStartValue(SCALE_START)
            animateToFinalPosition(SCALE_END)
        }
        translationYAnimation?.apply {
            setStartValue(currentTransitionY)
            // Translation springs back to 0, which is the view's laid-out position.
            animateToFinalPosition(0f)
        }
    }

    override fun animateExit() {
        startEndAnim(null)
    }

    /**
     * Any throwable from a spring's cancel is caught and logged instead of being passed to the
     * caller.
     */
    fun cancel() {
        try {
            alphaAnimation?.cancel()
            scaleXAnimation?.cancel()
            scaleYAnimation?.cancel()
            translationYAnimation?.cancel()
        } catch (e: Throwable) {
            AppLogger.PAINT.d(TAG, "cancel e $e")
        }
    }

    /**
     * True while an exit is pending, or while the alpha spring is running in either direction.
     */
    override fun shouldDismissWithAnim(): Boolean {
        return isHasAnim || alphaAnimation?.isRunning == true
    }

    /**
     * Starts from the view's current values, so an exit that interrupts an enter continues from
     * wherever the enter stopped. The callback and the dismiss happen only in the alpha spring's
     * end listener.
     */
    fun startEndAnim(
        callback: (() -> Unit)?,
    ) {
        cancel()
        val contentView = window.contentView ?: run {
            AppLogger.PAINT.d(TAG, "animateEnter contentView is null")
            return
        }
        isHasAnim = true
        alphaAnimation?.run {
            // In order, the listener clears the flag, detaches itself, runs the callback, and then
            // dismisses the window.
            mEndListener = COUIDynamicAnimation.OnAnimationEndListener { _, _, _, _ ->
                isHasAnim = false
                mEndListener?.let { alphaAnimation?.removeEndListener(it) }
                mEndListener = null
                callback?.invoke()
                window.dismiss()
            }
            addEndListener(mEndListener)
        }

        alphaAnimation?.apply {
            setStartValue(contentView.alpha)
            animateToFinalPosition(ALPHA_START)
        }

        scaleXAnimation?.apply {
            setStartValue(contentView.scaleX)
            animateToFinalPosition(SCALE_START)
        }
        scaleYAnimation?.apply {
            setStartValue(contentView.scaleY)
            animateToFinalPosition(SCALE_START)
        }
        translationYAnimation?.apply {
            setStartValue(contentView.translationY)
            // Returns to the offset recorded by the last animateEnter.
            animateToFinalPosition(currentTransitionY)
        }
    }

    companion object {
        private const val TAG = "LassoSelectAnim"

        private const val ALPHA_RESPONSE = 0.4f

        private const val ALPHA_BOUNCE = 0.0f

        /**
         * The START values are both the origin of the enter animation and the target of the exit
         * animation.
         */
        private const val ALPHA_START = 0.0f

        private const val ALPHA_END = 1.0f

        private const val SCALE_RESPONSE = 0.4f

        private const val SCALE_BOUNCE = 0.2f

        private const val SCALE_START = 0.4f

        private const val SCALE_END = 1.0f

        private const val TRANSITION_Y_RESPONSE = 0.4f

        private const val TRANSITION_Y_BOUNCE = 0.2f
    }

}
