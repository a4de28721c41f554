/*
 * Binds a fragment to menu item clicks so a static handler receives both.
 */
package com.nearme.note.activity.richedit.webview;

import android.view.MenuItem;

/**
 * 菜单项点击转交 {@link WVNoteViewEditFragment} 处理。
 */
public final class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {

    public final WVNoteViewEditFragment fragment;

    public MenuItemClickListener(WVNoteViewEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The handler's boolean goes back to the platform, where true marks the click as consumed.
        return WVNoteViewEditFragment.onMenuItemClicked(fragment, menuItem);
    }
}
