package com.nearme.note.activity.list

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * Item animator of the note lists. It tells its listener when a batch of item animations has
 * ended. A batch marked as a folder change replaces the whole list and is not animated; a batch
 * marked as a topped expand or collapse, or as a topped header change, is animated and then the
 * marks are cleared.
 */
class NoteItemAnimator : DefaultItemAnimator() {

    fun interface OnAnimatorListener {
        fun onAnimatorEnd()
    }

    private var animatorListener: OnAnimatorListener? = null

    /** 1 for the list, 2 for the grid, as the list adapters count their modes. */
    var adapterMode = 1

    var changeFolder = false
    var toppedHeader = false
    var toppedPending = false
        private set
    var toppedExpanded = false
        private set

    fun setAnimatorListener(listener: OnAnimatorListener?) {
        animatorListener = listener
    }

    fun setToppedPending(pending: Boolean) {
        toppedPending = pending
    }

    fun setToppedExpanded(expanded: Boolean) {
        toppedExpanded = expanded
    }

    override fun runPendingAnimations() {
        if (changeFolder) {
            // The new folder's list is shown at once; the pending animations end where they stand.
            changeFolder = false
            super.runPendingAnimations()
            endAnimations()
            return
        }
        super.runPendingAnimations()
    }

    override fun onAnimationFinished(viewHolder: RecyclerView.ViewHolder) {
        super.onAnimationFinished(viewHolder)
        if (!isRunning) {
            toppedPending = false
            toppedHeader = false
            animatorListener?.onAnimatorEnd()
        }
    }
}
