package com.oplus.note.scenecard.todo.ui.main;

import android.view.View;

public final class TodoListLongClickListener implements View.OnLongClickListener {
    public final TodoListFragment fragment;

    public TodoListLongClickListener(TodoListFragment todoListFragment) {
        this.fragment = todoListFragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        boolean z4 = TodoListFragment.sHasPendingRefresh;
        this.fragment.startAsr(null);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
