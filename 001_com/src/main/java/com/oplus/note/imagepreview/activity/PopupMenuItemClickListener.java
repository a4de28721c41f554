/*
 * Routes a tap on the image preview's popup menu to the activity. It resolves the tapped row to
 * its menu item id, dismisses the popup, and passes the id and the current image URI to
 * handleMenuAction. A tap does nothing when there is no current URI or when the id is neither 1
 * nor 2.
 */
package com.oplus.note.imagepreview.activity;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.garberex.appcompat.poplist.COUIPopupListWindow;
import com.garberex.appcompat.poplist.PopupListItem;
import com.oplus.screenshot.debug.DebugLog;

import java.util.ArrayList;

public final class PopupMenuItemClickListener implements AdapterView.OnItemClickListener {
    public final ImagePreviewActivity activity;
    public final COUIPopupListWindow popupWindow;

    public PopupMenuItemClickListener(ImagePreviewActivity imagePreviewActivity, COUIPopupListWindow popupListWindow) {
        this.activity = imagePreviewActivity;
        this.popupWindow = popupListWindow;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        ImagePreviewActivity activity = this.activity;
        DebugLog.logDebug("ImagePreviewActivity", "onClickMenuItem: uri = " + activity.getCurrentUri());
        Uri uri = activity.getCurrentUri();
        if (uri != null) {
            // The position indexes the activity's current menuItems list, so that list must be in
            // the same order as the rows shown. For example, position 1 holding item id 2
            // dispatches action 2.
            int id = ((PopupListItem) ((ArrayList) activity.menuItems.getValue()).get(position)).getId();
            DebugLog.logDebug("ImagePreviewActivity", "onClickMenuItem: " + id);
            COUIPopupListWindow popupWindow = this.popupWindow;
            if (id != 1) {
                if (id == 2) {
                    popupWindow.dismiss();
                    activity.handleMenuAction(2, uri);
                }
            } else {
                // The popup is dismissed before the action runs, in both handled branches.
                popupWindow.dismiss();
                activity.handleMenuAction(1, uri);
            }
        }
    }
}
