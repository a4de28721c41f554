/*
 * Toolbar menu listener that hands each clicked item, together with the toolbar and third-log
 * detail fragment it was made for, to the fragment's edit menu handler and returns that handler's
 * boolean.
 */
package com.nearme.note.activity.richedit.thirdlog;

import android.view.MenuItem;

import com.garberex.appcompat.toolbar.COUIToolbar;

public final class ThirdLogToolbarMenuListener implements MenuItem.OnMenuItemClickListener {

    public final COUIToolbar toolbar;
    public final ThirdLogDetailFragment fragment;

    public ThirdLogToolbarMenuListener(ThirdLogDetailFragment thirdLogDetailFragment, COUIToolbar cOUIToolbar) {
        this.toolbar = cOUIToolbar;
        this.fragment = thirdLogDetailFragment;
    }

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return ThirdLogDetailFragment.onEditMenuItemClick(this.toolbar, this.fragment, menuItem);
    }
}
