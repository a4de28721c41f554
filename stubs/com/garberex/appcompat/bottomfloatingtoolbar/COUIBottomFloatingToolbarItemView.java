// Stand-in for the UI component library's COUIBottomFloatingToolbarItemView: a floating tool bar button, its
// icon with the title as its description; it carries its item's id.
package com.garberex.appcompat.bottomfloatingtoolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class COUIBottomFloatingToolbarItemView extends AppCompatImageView {

    private int mGroupId;

    public COUIBottomFloatingToolbarItemView(Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.CENTER);
    }

    public void setIcon(Drawable icon) {
        setImageDrawable(icon);
    }

    public void setTitle(CharSequence title) {
        setContentDescription(title);
        setTooltipText(title);
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    public int getGroupId() {
        return mGroupId;
    }

    /** Shows the item: its id, icon and title. */
    public void apply(COUIBottomFloatingToolbarItem item) {
        setId(item.getId());
        setGroupId(item.getGroupId());
        setIcon(item.getIcon());
        setTitle(item.getTitle());
    }
}
