package com.oplus.note.scenecard.todo.ui.main;

import android.widget.CompoundButton;

import com.oplus.note.repo.todo.TodoItem;

public final class TodoCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final TodoListAdapter adapter;
    public final TodoItem item;

    public TodoCheckedListener(TodoListAdapter todoListAdapter, TodoItem todoItem, int i) {
        this.adapter = todoListAdapter;
        this.item = todoItem;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z4) {
        // Only a change to checked reports completion; unchecking does nothing. With no listener
        // set on the adapter, nothing is reported.
        if (z4) {
            TodoListFragment.ItemActionListener itemActionListener = this.adapter.listener;
            if (itemActionListener != null) {
                itemActionListener.onItemCompleted(this.item);
            }
        }
    }
}
