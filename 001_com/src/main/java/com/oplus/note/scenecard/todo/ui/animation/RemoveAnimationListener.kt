package com.oplus.note.scenecard.todo.ui.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.util.Log
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.recyclerview.widget.RecyclerView
import com.oplus.note.logger.NoteLoggers

class RemoveAnimationListener(
    private val view: View,
    private val itemAnimator: TodoItemAnimator2,
    private val viewHolder: RecyclerView.ViewHolder,
    private val animator: ObjectAnimator,
    private val viewAnimator: ViewPropertyAnimator,
) :
    AnimatorListenerAdapter() {

    /**
     * Cancelling this animation also cancels the paired ObjectAnimator so it does not keep running
     * on its own.
     */
    override fun onAnimationCancel(animation: Animator) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "TodoCustomItemAnimator",
            "onAnimationCancel:",
        )
        animator.cancel()
    }

    override fun onAnimationStart(animation: Animator) {
        // A negative Z draws the leaving view beneath neighbouring items until onAnimationEnd puts
        // it back to 0.
        view.translationZ = -1f
        itemAnimator.dispatchRemoveStarting(viewHolder)
    }

    override fun onAnimationEnd(animator: Animator) {
        viewAnimator.setListener(null)
        view.alpha = 1f
        view.scaleY = 1f
        view.scaleX = 1f
        view.translationZ = 0f
        itemAnimator.dispatchRemoveFinished(viewHolder)
        itemAnimator.removeAnimations.remove(viewHolder)
        itemAnimator.dispatchFinishedWhenDone()
    }
}
