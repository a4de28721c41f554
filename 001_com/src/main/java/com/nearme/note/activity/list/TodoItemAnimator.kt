package com.nearme.note.activity.list

import androidx.recyclerview.widget.RecyclerView

/**
 * To-do list animator: a removed row fades out while it shrinks to [setScale]'s factor (1, no
 * shrinking, until one is set); the row's scale is put back when the removal ends.
 */
class TodoItemAnimator : CustomItemAnimator() {

    private var scale = 1f

    fun setScale(scale: Float) {
        this.scale = scale
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        val pending = super.animateRemove(holder)
        if (scale != 1f) {
            holder.itemView.animate().scaleX(scale).scaleY(scale).setDuration(removeDuration)
        }
        return pending
    }

    override fun onRemoveFinished(item: RecyclerView.ViewHolder) {
        item.itemView.scaleX = 1f
        item.itemView.scaleY = 1f
    }
}
