// Stand-in for the UI component library's COUIBottomFloatingToolbarItem: an item of a floating tool bar, its id,
// group, icon and title, or a view of its own.
package com.garberex.appcompat.bottomfloatingtoolbar;

import android.graphics.drawable.Drawable;
import android.view.View;

public class COUIBottomFloatingToolbarItem {

    private final int mId;
    private final int mGroupId;
    private Drawable mIcon;
    private CharSequence mTitle;
    private View mView;

    public COUIBottomFloatingToolbarItem(int id, int groupId, Drawable icon, CharSequence title) {
        mId = id;
        mGroupId = groupId;
        mIcon = icon;
        mTitle = title;
    }

    public int getId() {
        return mId;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    /** The item's own view, or null for the usual icon and title. */
    public View getView() {
        return mView;
    }
}
