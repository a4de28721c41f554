package com.oplus.note.imagepreview.activity

import android.animation.ValueAnimator
import android.view.View

import com.oplus.screenshot.common.utils.DeviceUtils

/**
 * Value animator listener for updating the alpha of the app bar and optionally the bottom floating toolbar.
 *
 * @param activity The ImagePreviewActivity instance.
 * @param reverse If true, the alpha is set to 1 minus the animated value; otherwise to the animated value.
 */
class ToolbarAlphaListener(
    private val activity: ImagePreviewActivity,
    private val reverse: Boolean
) : ValueAnimator.AnimatorUpdateListener {
    /**
     * The animator is expected to produce Float values from 0 to 1; with reverse set, the same
     * animation fades the views out instead of in.
     */
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val value = animator.animatedValue as Float
        with(activity) {
            // app bar 和 bottom toolbar 隐藏显示动画
            appBarLayout.alpha = if (reverse) 1f - value else value
            // The bottom floating toolbar is faded only on phones; on other devices its alpha is
            // left unchanged.
            if (DeviceUtils.isPhoneDevice(activity)) {
                bottomFloatingToolbar.alpha = if (reverse) 1f - value else value
            }
        }
    }
}
