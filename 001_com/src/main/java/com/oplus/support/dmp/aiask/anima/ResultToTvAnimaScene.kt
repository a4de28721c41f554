/*
 * Collapses whichever of the result list, suggestion chips and disclaimer are visible. For each
 * view, createHideAnimator runs a height shrink, a top-margin shrink and a fade together, and it
 * restores the view's layout once the set ends or is cancelled. playAnimator merges these per-view
 * sets into one AnimatorSet, or uses null when nothing is visible. It hands the result to
 * onCompleted without starting it.
 */
package com.oplus.support.dmp.aiask.anima

import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.google.android.material.chip.ChipGroup
import com.oplus.note.scenecard.todo.ui.animation.AnimationValueUpdateListener
import java.util.ArrayList

class ResultToTvAnimaScene(
    private val suggestChipGroup: ChipGroup,
    private val resultRv: LinearLayout,
    private val disclaimerTv: TextView
) : SimpleAnimaScene("ResultToTvAnimaScene", null) {

    companion object {
        /**
         * Needs MarginLayoutParams for the first cast and ConstraintLayout.LayoutParams in the
         * restore handlers; any other params type throws ClassCastException.
         */
        @JvmStatic
        fun createHideAnimator(view: View): AnimatorSet {
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            // The original margins are captured so the restore step can put them back. For
            // example, a top margin of 24 animates from 24 to 0 and is then set back to 24.
            val topMargin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            val bottomMargin =
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            // Starts from the last measured height, so a view that was never measured begins at 0
            // and shows no visible shrink.
            val heightAnimator = ValueAnimator.ofInt(view.measuredHeight, 0).apply {
                duration = 400
                interpolator = COUIMoveEaseInterpolator()
                addUpdateListener(LayoutHeightUpdateListener(view, layoutParams))
            }
            // Runs for 150 ms, so the margin reaches 0 while the 400 ms height animation is still
            // running.
            val marginAnimator = ValueAnimator.ofInt(topMargin, 0).apply {
                duration = 150
                interpolator = COUIMoveEaseInterpolator()
                addUpdateListener(MarginUpdateListener(bottomMargin, topMargin, layoutParams, view))
            }
            val alphaAnimator = Animator.createAlphaAnimator(
                view,
                view.alpha,
                0f,
                0,
                100,
                COUIMoveEaseInterpolator()
            ).apply {
                addUpdateListener(AnimationValueUpdateListener(view, 1))
            }
            val animatorSet = AnimatorSet().apply {
                playTogether(heightAnimator, alphaAnimator, marginAnimator)
                // Both end and cancel leave the view GONE with WRAP_CONTENT height, its captured
                // margins and alpha 1, ready to be shown again at full size.
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: android.animation.Animator) {
                        //恢复view到初始状态
                        view.visibility = View.GONE
                        val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.apply {
                            height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                            this.topMargin = topMargin
                            this.bottomMargin = bottomMargin
                        }
                        view.layoutParams = layoutParams
                        view.alpha = 1f
                    }

                    // The framework also calls onAnimationEnd after a cancel, so the same restore
                    // runs twice with identical values.
                    override fun onAnimationCancel(animation: android.animation.Animator) {
                        super.onAnimationCancel(animation)
                        //恢复view到初始状态
                        view.visibility = View.GONE
                        val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.apply {
                            height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                            this.topMargin = topMargin
                            this.bottomMargin = bottomMargin
                        }
                        view.layoutParams = layoutParams
                        view.alpha = 1f
                    }
                })
            }
            return animatorSet
        }
    }

    /**
     * Only views that are currently VISIBLE get an animator; views that are INVISIBLE or GONE are
     * left untouched.
     */
    override fun playAnimator(onCompleted: (android.animation.Animator?) -> Unit) {
        val animatorList = ArrayList<android.animation.Animator>()
        if (resultRv.visibility == View.VISIBLE) {
            animatorList.add(createHideAnimator(resultRv))
        }
        if (suggestChipGroup.visibility == View.VISIBLE) {
            animatorList.add(createHideAnimator(suggestChipGroup))
        }
        if (disclaimerTv.visibility == View.VISIBLE) {
            animatorList.add(createHideAnimator(disclaimerTv))
        }

        // When none of the three views is visible, onCompleted receives null instead of an empty
        // set, so callers must handle null.
        if (animatorList.isNotEmpty()) {
            val animatorSet = AnimatorSet().apply {
                playTogether(animatorList)
            }
            onCompleted.invoke(animatorSet)
        } else {
            onCompleted.invoke(null)
        }
    }
}
