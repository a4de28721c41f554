/*
 * Toolbar menu listener like the other one, but clicked items go with the toolbar and fragment to
 * enterEditModelItemClick, whose boolean becomes the click result.
 */
package com.nearme.note.activity.richedit.thirdlog;

import android.view.MenuItem;

import com.garberex.appcompat.toolbar.COUIToolbar;

public final class ThirdLogToolbarMenuListenerAlt implements MenuItem.OnMenuItemClickListener {

    public final COUIToolbar toolbar;
    public final ThirdLogDetailFragment fragment;

    public ThirdLogToolbarMenuListenerAlt(ThirdLogDetailFragment thirdLogDetailFragment, COUIToolbar cOUIToolbar) {
        this.toolbar = cOUIToolbar;
        this.fragment = thirdLogDetailFragment;
    }

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return ThirdLogDetailFragment.enterEditModelItemClick(this.toolbar, this.fragment, menuItem);
    }
}
