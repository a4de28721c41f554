/*
 * Handles a tap in the floating menu's popup list by reading the MenuItem and PopupListItem at the
 * tapped position from two parallel lists. Unless the popup is showing and the tapped entry has a
 * submenu, it closes the popup and forwards the menu item to the listener.
 */
package com.oplus.note.view.floatingmenu;

import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.garberex.appcompat.poplist.PopupListItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class PopupMenuItemClickListener implements AdapterView.OnItemClickListener {
    public final List menuItems;
    public final FloatingMenuPopup popupController;
    public final List popupItems;
    public final MenuItem.OnMenuItemClickListener listener;

    public PopupMenuItemClickListener(
            List menuItems,
            ArrayList popupItems,
            FloatingMenuPopup popupController,
            MenuItem.OnMenuItemClickListener listener) {
        this.menuItems = menuItems;
        this.popupItems = popupItems;
        this.popupController = popupController;
        this.listener = listener;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // getOrNull returns null for an out-of-range position instead of throwing; for example,
        // position 5 in a 3-item list gives null.
        MenuItem item = (MenuItem) CollectionsKt.getOrNull(this.menuItems, position);
        PopupListItem popupItem = (PopupListItem) CollectionsKt.getOrNull(this.popupItems, position);
        FloatingMenuPopup controller = this.popupController;
        // If the popup is showing and the tapped entry has a submenu, the popup stays open and the
        // listener is not called.
        if (!controller.popupListWindow.isShowing() || popupItem == null || !popupItem.hasSubMenu()) {
            controller.popupListWindow.dismiss();
            if (item != null) {
                this.listener.onMenuItemClick(item);
            }
        }
    }
}
