package com.oplus.note.scenecard.todo.ui.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator

class ChangeNewHolderListener(
    private val itemAnimator: TodoItemAnimator2,
    private val changeInfo: TodoItemAnimator2.ChangeInfo,
    private val animator: ViewPropertyAnimator,
    private val view: View,
) :
    AnimatorListenerAdapter() {

    override fun onAnimationStart(animator: Animator) {
        itemAnimator.dispatchChangeStarting(
            changeInfo.newHolder,
            false,
        )
    }

    override fun onAnimationEnd(animator: Animator) {
        // Clearing the listener keeps it from firing again when the view's animator is reused for
        // a later animation.
        this.animator.setListener(null)
        view.alpha = 1f
        itemAnimator.dispatchChangeFinished(changeInfo.newHolder, false)
        itemAnimator.changeAnimations.remove(changeInfo.newHolder)
        itemAnimator.dispatchFinishedWhenDone()
    }
}
