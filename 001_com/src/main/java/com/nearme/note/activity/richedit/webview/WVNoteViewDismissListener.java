/*
 * Popup dismiss listener that carries no target object; its kind picks which static routine runs
 * when the popup closes.
 */
package com.nearme.note.activity.richedit.webview;

import android.widget.PopupWindow;

import com.nearme.note.guide.GuideTipManager;

public final class WVNoteViewDismissListener implements PopupWindow.OnDismissListener {
    public final int kind;

    public WVNoteViewDismissListener(int kind) {
        this.kind = kind;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        switch (this.kind) {
            case 0:
                WVNoteViewEditFragmentUiHelper.onTipPopupDismissed();
                return;
            // Any kind other than 0 resets the guide tip state instead of reporting the tip
            // dismissal.
            default:
                GuideTipManager.resetTipState();
                return;
        }
    }
}
