/*
 * Handles taps in a submenu list. It finds the first popup item that has a submenu and takes the
 * entry at the tapped position from that item's submenu list. It wraps that entry's id and title
 * in a FloatingMenuItem for the listener, then closes the popup window.
 */
package com.oplus.note.view.floatingmenu;

import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.garberex.appcompat.poplist.PopupListItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SubMenuItemClickListener implements AdapterView.OnItemClickListener {
    public final List popupItems;
    public final FloatingMenuPopup popupController;
    public final MenuItem.OnMenuItemClickListener listener;

    public SubMenuItemClickListener(
            ArrayList popupItems, FloatingMenuPopup popupController, MenuItem.OnMenuItemClickListener listener) {
        this.popupItems = popupItems;
        this.popupController = popupController;
        this.listener = listener;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        PopupListItem firstWithSubMenu = null;
        // The linear search stops at the first match, so if several items have submenus, only the
        // earliest one's list is used.
        Iterator iterator = this.popupItems.iterator();
        while (true) {
            if (iterator.hasNext()) {
                PopupListItem candidate = (PopupListItem) iterator.next();
                if (candidate.hasSubMenu()) {
                    firstWithSubMenu = candidate;
                    break;
                }
            } else {
                break;
            }
        }
        PopupListItem parentItem = firstWithSubMenu;
        FloatingMenuPopup controller = this.popupController;
        if (parentItem != null) {
            ArrayList<PopupListItem> subMenu = parentItem.getSubMenuItemList();
            if (subMenu != null) {
                // An out-of-range position, such as 4 against a 2-entry submenu, gives null and no
                // listener call.
                PopupListItem subItem = CollectionsKt.getOrNull(subMenu, position);
                if (subItem != null) {
                    int itemId = subItem.getId();
                    String title = subItem.getTitle().toString();
                    listener.onMenuItemClick(new FloatingMenuItem(itemId, title));
                }
            }
        }
        // Runs whether or not an entry was resolved, so any tap closes the popup.
        controller.popupListWindow.dismiss();
    }
}
