package com.oplus.note.scenecard.todo.ui.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.recyclerview.widget.RecyclerView

class AddAnimationListener(
    private val itemAnimator: TodoItemAnimator2,
    private val viewHolder: RecyclerView.ViewHolder,
    private val itemView: View,
    private val viewAnimator: ViewPropertyAnimator,
) :
    AnimatorListenerAdapter() {
    /**
     * A cancelled add leaves the view fully opaque and at full scale in both directions.
     */
    override fun onAnimationCancel(animator: Animator) {
        itemView.apply {
            alpha = 1f
            scaleX = 1f
            scaleY = 1f
        }
    }

    override fun onAnimationStart(animator: Animator) {
        itemAnimator.dispatchAddStarting(viewHolder)
    }

    override fun onAnimationEnd(animator: Animator) {
        viewAnimator.setListener(null)
        itemAnimator.dispatchAddFinished(viewHolder)
        itemAnimator.addAnimations.remove(viewHolder)
        itemAnimator.dispatchFinishedWhenDone()
    }
}
