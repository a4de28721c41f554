/*
 * Listens for a popup window closing and then sets the fragment view model's disableBackAnim value
 * to false.
 */
package com.nearme.note.activity.richedit.webview;

import android.widget.PopupWindow;

public final class WVFragmentDismissListener implements PopupWindow.OnDismissListener {
    public final WVNoteViewEditFragment fragment;

    public WVFragmentDismissListener(WVNoteViewEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        // This runs on each dismissal, whatever closed the popup.
        this.fragment.getMViewModel().getDisableBackAnim().setValue(Boolean.FALSE);
    }
}
