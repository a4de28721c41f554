// Stand-in for the AI ask SDK's answer reveal scene (com.oplus.support.dmp.aiask.anima.TvToResultAnimaScene), written from its
// callers: the answer, reference and suggestion views that are given grow from no height and fade in together, once the
// next layout pass (or, failing one, a short delay) has given them their size.
package com.oplus.support.dmp.aiask.anima

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

class TvToResultAnimaScene(
    private val answerView: View?,
    private val referenceLayout: View?,
    private val suggestGroup: View?,
) : SimpleAnimaScene("TvToResultAnimaScene", null) {

    var handler: Handler? = null
    var pendingRunnable: Runnable? = null

    companion object {
        private const val LAYOUT_WAIT_MS = 100L
        private const val HEIGHT_DURATION_MS = 300L
        private const val ALPHA_DURATION_MS = 200L

        /** Puts the view at its start pose: shown, transparent and with no height. */
        @JvmStatic
        fun resetLayoutParams(view: View) {
            view.visibility = View.VISIBLE
            view.alpha = 0f
            view.layoutParams?.let {
                it.height = 0
                view.layoutParams = it
            }
        }
    }

    override fun playAnimator(play: (android.animation.Animator?) -> Unit) {
        val views = listOfNotNull(answerView, referenceLayout, suggestGroup)
        if (views.isEmpty()) {
            play(null)
            return
        }
        views.forEach { it.visibility = View.VISIBLE }
        var started = false
        val start = {
            if (!started) {
                started = true
                play(AnimatorSet().apply { playTogether(views.map { createShowAnimator(it) }) })
            }
        }
        val anchor = views.first()
        val mainHandler = Handler(Looper.getMainLooper())
        handler = mainHandler
        pendingRunnable = Runnable { start() }.also { mainHandler.postDelayed(it, LAYOUT_WAIT_MS) }
        anchor.viewTreeObserver.addOnGlobalLayoutListener(OneShotLayoutListener(anchor, this, start))
        anchor.requestLayout()
    }

    private fun createShowAnimator(view: View): android.animation.Animator {
        val layoutParams = view.layoutParams
        val margins = layoutParams as? ViewGroup.MarginLayoutParams
        val parentWidth = (view.parent as? View)?.width ?: 0
        val widthSpec = if (parentWidth > 0) {
            View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.AT_MOST)
        } else {
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        }
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val heightAnimator = ValueAnimator.ofInt(0, view.measuredHeight).apply {
            duration = HEIGHT_DURATION_MS
            addUpdateListener(LayoutHeightUpdateListener(view, layoutParams))
        }
        val alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).apply {
            duration = ALPHA_DURATION_MS
            startDelay = HEIGHT_DURATION_MS - ALPHA_DURATION_MS
        }
        return AnimatorSet().apply {
            playTogether(heightAnimator, alphaAnimator)
            addListener(ViewRestoreListener(this@TvToResultAnimaScene, view, margins?.topMargin ?: 0, margins?.bottomMargin ?: 0))
        }
    }
}
