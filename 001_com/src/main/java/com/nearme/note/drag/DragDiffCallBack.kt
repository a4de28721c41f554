/*
 * Builds DiffUtil results for drag selection changes from one provider, so the old and new lists
 * are the same size and items match by position. Only items that are both visible and selected
 * compare as changed, and their payload carries the current drag flag.
 */
package com.nearme.note.drag

import androidx.recyclerview.widget.DiffUtil

class DragDiffCallBack(private val dragDiffDataProvider: DragDiffDataProvider) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItemPosition == newItemPosition
    }

    override fun getOldListSize(): Int = dragDiffDataProvider.itemCount()

    override fun getNewListSize(): Int = dragDiffDataProvider.itemCount()

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (oldItemPosition != newItemPosition) {
            return false
        }
        val oldVisible = dragDiffDataProvider.isVisible(oldItemPosition)

        // For example, position 4 being visible and selected gives false, so it is rebound, while
        // hidden or unselected positions count as unchanged.
        return !(oldVisible && dragDiffDataProvider.isItemSelected(oldItemPosition))
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        // A selected item gets DragStatePayload(isDrag()) for a partial rebind, and any other item
        // gets the default null payload.
        return if (oldItemPosition == newItemPosition && dragDiffDataProvider.isItemSelected(oldItemPosition)) {
            DragStatePayload(dragDiffDataProvider.isDrag())
        } else {
            super.getChangePayload(oldItemPosition, newItemPosition)
        }
    }
}
