package com.nearme.note.activity.richedit.thirdlog;

import android.view.MenuItem;

import com.nearme.note.main.BaseFragment;
import com.nearme.note.main.todo.TodoListFragment;

public final class SwitchedMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    // Selects which wrapped call this instance performs.
    public final int kind;
    /**
     * Stored as BaseFragment; its concrete class must match kind, since the cast happens only on
     * click.
     */
    public final BaseFragment fragment;

    public SwitchedMenuItemClickListener(BaseFragment baseFragment, int kind) {
        this.kind = kind;
        this.fragment = baseFragment;
    }

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int kind = this.kind;
        BaseFragment baseFragment = this.fragment;
        switch (kind) {
            case 0:
                return ThirdLogDetailFragment.onSelectionMenuItemClick((ThirdLogDetailFragment) baseFragment, menuItem);
            default:
                return TodoListFragment.onTodoMenuItemClick((TodoListFragment) baseFragment, menuItem);
        }
    }
}
