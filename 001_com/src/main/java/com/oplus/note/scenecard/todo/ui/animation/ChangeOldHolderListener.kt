/*
 * Mirrors the new-holder listener for the outgoing holder of a change. The same steps run with
 * changeInfo.oldHolder and the flag true, so that flag alone tells the two halves apart.
 */
package com.oplus.note.scenecard.todo.ui.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator

class ChangeOldHolderListener(
    private val itemAnimator: TodoItemAnimator2,
    private val changeInfo: TodoItemAnimator2.ChangeInfo,
    private val animator: ViewPropertyAnimator,
    private val view: View,
) :
    AnimatorListenerAdapter() {

    override fun onAnimationStart(animator: Animator) {
        itemAnimator.dispatchChangeStarting(
            changeInfo.oldHolder,
            true,
        )
    }

    override fun onAnimationEnd(animator: Animator) {
        this.animator.setListener(null)
        // Alpha goes back to 1 so the view is not left faded once the change is over.
        view.alpha = 1f
        itemAnimator.dispatchChangeFinished(changeInfo.oldHolder, true)
        itemAnimator.changeAnimations.remove(changeInfo.oldHolder)
        itemAnimator.dispatchFinishedWhenDone()
    }
}
