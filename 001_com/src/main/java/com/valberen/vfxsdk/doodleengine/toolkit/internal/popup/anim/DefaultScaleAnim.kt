/*
 * Plays a scale-and-fade enter and exit on the popup's content view around a pivot the owning
 * window sets before showing. The exit dismisses the window when its fade ends. mIsDismissing
 * makes shouldDismissWithAnim answer false while that exit runs.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.anim

import android.content.Context
import android.graphics.Rect
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.view.animation.ScaleAnimation
import android.widget.PopupWindow

import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.logger.AppLogger

class DefaultScaleAnim(val context: Context, val window: PopupWindow) : IDeToolkitPopupAnim {


    private val mInterpolator: Interpolator =
        AnimationUtils.loadInterpolator(context, R.anim.curve_opacity_inout)

    /**
     * Pivot is in pixels from the content view's top-left (Animation.ABSOLUTE), shared by enter
     * and exit.
     */
    var pivotXValue = 0f
    var pivotYValue = 0f

    override fun animateEnter(rect: Rect?) {
        // Cleared so a popup shown again after an exit can be dismissed with animation.
        mIsDismissing = false
        AppLogger.PAINT.d(TAG,"animateEnter")
        val scaleAnim = ScaleAnimation(
            0.4f, 1f, 0.4f, 1f,
            Animation.ABSOLUTE,
            pivotXValue, Animation.ABSOLUTE, pivotYValue
        )
        val alphaAnim = AlphaAnimation(0f, 1f)
        scaleAnim.duration = SCALE_ENTER_DURATION
        scaleAnim.interpolator = mInterpolator
        alphaAnim.duration = ALPHA_ENTER_DURATION
        alphaAnim.interpolator = mInterpolator
        // With false, each child keeps its own interpolator and duration, so the 530 ms fade
        // outlasts the 430 ms scale.
        val animSet = AnimationSet(false)
        animSet.addAnimation(scaleAnim)
        animSet.addAnimation(alphaAnim)
        val contentView = window.contentView
        contentView.startAnimation(animSet)
    }

    override fun animateExit() {
        AppLogger.PAINT.d(TAG,"animateExit")
        val scaleAnim = ScaleAnimation(
            1f, 0.4f, 1f, 0.4f,
            Animation.ABSOLUTE,
            pivotXValue, Animation.ABSOLUTE, pivotYValue
        )
        val alphaAnim = AlphaAnimation(1f, 0f)
        scaleAnim.duration = SCALE_EXIT_DURATION
        scaleAnim.interpolator = mInterpolator
        alphaAnim.duration = ALPHA_EXIT_DURATION
        alphaAnim.interpolator = mInterpolator
        // Only the fade carries the listener, so dismissal follows the 210 ms fade, not the 450 ms
        // scale.
        alphaAnim.setAnimationListener(mAnimationListener)
        val animSet = AnimationSet(false)
        animSet.addAnimation(scaleAnim)
        animSet.addAnimation(alphaAnim)
        val contentView = window.contentView
        contentView.startAnimation(animSet)
    }

    /**
     * Flags the exit from start to end so repeated dismiss calls skip a second exit.
     */
    private val mAnimationListener: Animation.AnimationListener =
        object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                mIsDismissing = true
            }

            override fun onAnimationEnd(animation: Animation) {
                window.dismiss()
                mIsDismissing = false
            }

            override fun onAnimationRepeat(animation: Animation) {}
        }

    override fun shouldDismissWithAnim(): Boolean {
        return !mIsDismissing
    }

    companion object {
        private const val TAG = "DefaultScaleAnim"
        private const val SCALE_ENTER_DURATION: Long = 430
        private const val SCALE_EXIT_DURATION: Long = 450
        private const val ALPHA_ENTER_DURATION: Long = 530
        private const val ALPHA_EXIT_DURATION: Long = 210
    }

    private var mIsDismissing = false


}
