/*
 * Routes a menu item click to one of three screens' handlers, chosen by the index fixed at
 * construction, and returns that handler's boolean as the click result. The stored fragment is
 * cast to the type that index expects, so a mismatched index and fragment throw ClassCastException
 * when the item is clicked.
 */
package com.nearme.note.activity.richedit.aigc.panel;

import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.nearme.note.activity.richedit.mark.MarkListPanelFragment;
import com.nearme.note.main.todo.TodoListFragment;

public final class AigcPanelMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    public final int index;
    public final Fragment fragment;

    public AigcPanelMenuItemClickListener(int index, Fragment fragment) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int index = this.index;
        Fragment fragment = this.fragment;
        switch (index) {
            case 0:
                return AIGCTextMenuPanelFragment.onMenuItemSelected((AIGCTextMenuPanelFragment) fragment, menuItem);
            case 1:
                return MarkListPanelFragment.onToolbarMenuItemClick((MarkListPanelFragment) fragment, menuItem);
            // Every index other than 0 and 1, negatives included, goes to the to-do list handler.
            default:
                return TodoListFragment.onMenuItemClicked((TodoListFragment) fragment, menuItem);
        }
    }
}
