// Stand-in for the AI ask SDK's alpha visibility animator (outside SDK, not in the tree): shows and hides views by fading them.
package com.oplus.support.dmp.aiask.anima

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View

object AlphaVisibilityAnimator {
    private const val DURATION_MS = 200L

    /** The fade running on each view, so a new one can cancel it. */
    val runningAnimators = HashMap<View, Animator>()

    /**
     * Fades [view] in when [visibility] is VISIBLE; otherwise fades it out and then sets
     * [visibility]. The view's alpha ends at 1 either way.
     */
    @JvmStatic
    fun setAlphaVisibility(view: View, visibility: Int) {
        runningAnimators.remove(view)?.cancel()
        if (view.visibility == visibility && view.alpha == 1f) {
            return
        }
        val show = visibility == View.VISIBLE
        if (show) {
            view.alpha = 0f
            view.visibility = View.VISIBLE
        }
        val animator = ObjectAnimator.ofFloat(view, View.ALPHA, view.alpha, if (show) 1f else 0f).setDuration(DURATION_MS)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (!show) {
                    view.visibility = visibility
                }
                view.alpha = 1f
                runningAnimators.remove(view)
            }
        })
        runningAnimators[view] = animator
        animator.start()
    }
}

fun View.setAlphaVisibility(visibility: Int) = AlphaVisibilityAnimator.setAlphaVisibility(this, visibility)
