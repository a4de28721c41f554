package com.nearme.note.activity.list

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * Item animator of the to-do lists: tells its listener when a batch of item animations has ended.
 */
open class CustomItemAnimator : DefaultItemAnimator() {

    fun interface OnAnimatorListener {
        fun onAnimatorEnd()
    }

    private var animatorListener: OnAnimatorListener? = null

    fun setItemAnimatorListener(listener: OnAnimatorListener?) {
        animatorListener = listener
    }

    override fun onAnimationFinished(viewHolder: RecyclerView.ViewHolder) {
        super.onAnimationFinished(viewHolder)
        if (!isRunning) {
            animatorListener?.onAnimatorEnd()
        }
    }
}
