// Stand-in for the UI component library's COUIActionMenuItemView: a tool bar action item view that carries its
// menu item's id, so that the item's view can be looked up by that id.
package com.garberex.appcompat.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.MenuItemImpl;

public class COUIActionMenuItemView extends ActionMenuItemView {

    public COUIActionMenuItemView(Context context) {
        super(context);
    }

    public COUIActionMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIActionMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize(MenuItemImpl itemData, int menuType) {
        super.initialize(itemData, menuType);
        setId(itemData.getItemId());
    }
}
