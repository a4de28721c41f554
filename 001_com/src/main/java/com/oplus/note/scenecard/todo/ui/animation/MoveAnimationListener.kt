package com.oplus.note.scenecard.todo.ui.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.recyclerview.widget.RecyclerView

class MoveAnimationListener(
    private val itemAnimator: TodoItemAnimator2,
    private val viewHolder: RecyclerView.ViewHolder,
    private val deltaX: Int,
    private val view: View,
    private val deltaY: Int,
    private val animator: ViewPropertyAnimator,
) :
    AnimatorListenerAdapter() {
    override fun onAnimationStart(animator: Animator) {
        itemAnimator.dispatchMoveStarting(viewHolder)
    }

    /**
     * Only the axes that actually moved are reset. For example, deltaX 0 and deltaY 120 clears
     * translationY and leaves translationX as it was.
     */
    override fun onAnimationCancel(animator: Animator) {
        if (deltaX != 0) {
            view.translationX = 0f
        }
        if (deltaY != 0) {
            view.translationY = 0f
        }
    }

    override fun onAnimationEnd(animator: Animator) {
        view.alpha = 1f
        this.animator.setListener(null)
        itemAnimator.dispatchMoveFinished(viewHolder)
        itemAnimator.moveAnimations.remove(viewHolder)
        itemAnimator.dispatchFinishedWhenDone()
    }
}
