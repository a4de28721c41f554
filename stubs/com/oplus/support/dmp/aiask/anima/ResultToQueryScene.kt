// Stand-in for the AI ask SDK's result collapse scene (com.oplus.support.dmp.aiask.anima.ResultToQueryScene), written from its
// callers: the panel folds back from a shown result to the query line, hiding the visible reference list, suggestion chips
// and disclaimer the way ResultToTvAnimaScene hides them.
package com.oplus.support.dmp.aiask.anima

import android.animation.AnimatorSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.oplus.support.dmp.aiask.strategy.AIAskPanelViews

class ResultToQueryScene(
    private val rootView: ConstraintLayout,
    private val viewHolder: AIAskPanelViews,
    listener: SceneListener? = null,
) : SimpleAnimaScene("ResultToQueryAnimaScene", listener) {

    fun buildAnimatorSet(): AnimatorSet {
        val hideAnimators = listOf(viewHolder.resultContainer, viewHolder.suggestChipGroup, viewHolder.disclaimerView)
            .filter { it.visibility == View.VISIBLE }
            .map { ResultToTvAnimaScene.createHideAnimator(it) }
        return AnimatorSet().apply { playTogether(hideAnimators) }
    }

    override fun playAnimator(play: (android.animation.Animator?) -> Unit) {
        val animatorSet = buildAnimatorSet()
        play(if (animatorSet.childAnimations.isEmpty()) null else animatorSet)
        rootView.requestLayout()
    }
}
