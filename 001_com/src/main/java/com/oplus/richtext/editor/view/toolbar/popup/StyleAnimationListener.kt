/*
 * Finishes the thumbnail cross-fade built in StyleImageTarget, which keeps its AnimatorSet as the
 * tag of both views. Clearing those tags on cancel and on end means a later load finds no old
 * animation to cancel.
 */
package com.oplus.richtext.editor.view.toolbar.popup

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView

class StyleAnimationListener(
    loadingView: LottieAnimationView,
    thumbnailView: ImageView
) : AnimatorListenerAdapter() {

    val loadingView: View = loadingView
    val thumbnailView: View = thumbnailView

    override fun onAnimationCancel(animation: Animator) {
        loadingView.setTag(null)
        thumbnailView.setTag(null)
    }

    /**
     * On end, the loading view is removed and the thumbnail is shown. Its alpha has reached 1 by
     * then.
     */
    override fun onAnimationEnd(animation: Animator) {
        loadingView.visibility = View.GONE
        thumbnailView.visibility = View.VISIBLE
        loadingView.setTag(null)
        thumbnailView.setTag(null)
    }
}
