/*
 * Returns a view to its shown state, visible and fully opaque with WRAP_CONTENT height and the
 * margins given here, when the animation ends or is cancelled. At start it passes the view to
 * TvToResultAnimaScene.resetLayoutParams.
 */
package com.oplus.support.dmp.aiask.anima

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

class ViewRestoreListener(
    private val scene: TvToResultAnimaScene,
    private val view: View,
    private val topMargin: Int,
    private val bottomMargin: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.apply {
            visibility = View.VISIBLE
            alpha = 1f
            val layoutParams = this.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.apply {
                height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                // Inside apply, a bare topMargin resolves to the params' own field, so
                // this@ViewRestoreListener is needed to read the stored value.
                topMargin = this@ViewRestoreListener.topMargin
                bottomMargin = this@ViewRestoreListener.bottomMargin
            }
            this.layoutParams = layoutParams
        }
    }

    /**
     * The framework calls onAnimationEnd after a cancel, so this restore runs again with identical
     * values.
     */
    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        view.apply {
            visibility = View.VISIBLE
            alpha = 1f
            val layoutParams = this.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.apply {
                height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                topMargin = this@ViewRestoreListener.topMargin
                bottomMargin = this@ViewRestoreListener.bottomMargin
            }
            this.layoutParams = layoutParams
        }
    }

    override fun onAnimationStart(animation: Animator) {
        TvToResultAnimaScene.resetLayoutParams(view)

    }
}
