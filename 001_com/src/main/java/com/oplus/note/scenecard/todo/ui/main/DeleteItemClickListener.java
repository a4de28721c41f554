package com.oplus.note.scenecard.todo.ui.main;

import com.garberex.appcompat.slideview.COUISlideView;
import com.oplus.note.repo.todo.TodoItem;

public final class DeleteItemClickListener implements COUISlideView.OnDeleteItemClickListener {
    public final TodoListAdapter adapter;
    public final TodoItem item;

    public DeleteItemClickListener(TodoListAdapter todoListAdapter, TodoItem todoItem, int i) {
        this.adapter = todoListAdapter;
        this.item = todoItem;
    }

    /**
     * Delete reports onItemCompleted, the same event a checked checkbox sends. The listener is
     * read from the adapter on each click, so one set or cleared later is respected.
     */
    @Override
    public final void onDeleteItemClick() {
        TodoListFragment.ItemActionListener itemActionListener = this.adapter.listener;
        if (itemActionListener != null) {
            itemActionListener.onItemCompleted(this.item);
        }
    }
}
