/*
 * Declares the callbacks for a ViewHolder being dragged: move start, moving over a target, move
 * end with a possibly null holder, and clear.
 */
package com.nearme.note.activity.list

import androidx.recyclerview.widget.RecyclerView

interface ItemTouchHelperAdapter {
    fun onItemClear(source: RecyclerView.ViewHolder)

    fun onItemMove(source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder)

    fun onItemMoveStart(source: RecyclerView.ViewHolder)

    fun onItemMoveEnd(source: RecyclerView.ViewHolder?)
}
