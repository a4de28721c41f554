package com.oplus.note.scenecard.todo.ui.main

import androidx.recyclerview.widget.DiffUtil
import com.oplus.note.repo.todo.TodoItem

/** Diffs the scene card's to-do list: rows are the same to-do by local id, unchanged when [TodoItem.contentSame]. */
class TodoItemDiffCallback(
    private val oldItems: List<TodoItem>,
    private val newItems: List<TodoItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition].localId == newItems[newItemPosition].localId

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition].contentSame(newItems[newItemPosition])
}
