/*
 * Starts and stops the sync icon animation in the subtitle's view flipper as its flip animation
 * begins and ends.
 */
package com.oplus.cloudkit.view

import android.view.View
import android.view.animation.Animation
import androidx.media.R
import com.oplus.anim.EffectiveAnimationView

class SubTitleAnimationListener(
    private val subTitleView: CloudSyncSubTitleView
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {
        val iconView =
            subTitleView.syncTipViewFlipper.currentView?.findViewById<EffectiveAnimationView>(
                R.id.icon
            )
        // Plays the icon only while a sync tip exists and the current child's icon is visible.
        if (subTitleView.syncTip != null && iconView?.visibility == View.VISIBLE) {
            iconView.playAnimation()
        }
    }

    override fun onAnimationEnd(animation: Animation?) {
        if (subTitleView.syncTip == null) {
            // Once the tip is gone, both icons are stopped. This expects the flipper to have at
            // least two children.
            subTitleView.syncTipViewFlipper.getChildAt(0)
                .findViewById<EffectiveAnimationView>(R.id.icon)
                ?.cancelAnimation()
            subTitleView.syncTipViewFlipper.getChildAt(1)
                .findViewById<EffectiveAnimationView>(R.id.icon)
                ?.cancelAnimation()
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
