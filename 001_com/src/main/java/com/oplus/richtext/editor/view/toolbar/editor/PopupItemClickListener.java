/*
 * Item click handler for the toolbar popup menu. It maps the clicked position to the menu's item
 * list, reports that item's id to the selection callback, and then closes the popup window.
 */
package com.oplus.richtext.editor.view.toolbar.editor;

import android.view.View;
import android.widget.AdapterView;

import com.garberex.appcompat.poplist.COUIPopupListWindow;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    public final ToolbarPopupMenu popup;

    public PopupItemClickListener(ToolbarPopupMenu toolbarPopupMenu) {
        this.popup = toolbarPopupMenu;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ToolbarPopupMenu toolbarPopupMenu = this.popup;
        ToolbarPopupMenu.Item popupMenuItem = CollectionsKt.getOrNull(toolbarPopupMenu.getItems(), position);
        // An out-of-range position makes getOrNull return null. In that case the callback does not
        // run and the popup stays open.
        if (popupMenuItem != null) {
            Function1<String, Unit> onItemSelected = toolbarPopupMenu.getOnItemClickListener();
            if (onItemSelected != null) {
                onItemSelected.invoke(popupMenuItem.getId());
            }
            // The window is dismissed after the callback, so the callback runs while the popup is
            // still showing.
            COUIPopupListWindow popupListWindow = toolbarPopupMenu.getPopupWindow();
            if (popupListWindow != null) {
                popupListWindow.dismiss();
            }
        }
    }
}
