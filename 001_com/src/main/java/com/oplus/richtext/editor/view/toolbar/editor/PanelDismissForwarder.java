/*
 * Relays a popup's dismissal to the panel's popupDismissListener. The listener is read at dismiss
 * time, so one set or cleared after the popup was shown still applies, and a null listener is
 * skipped.
 */
package com.oplus.richtext.editor.view.toolbar.editor;

import android.widget.PopupWindow;

public final class PanelDismissForwarder implements PopupWindow.OnDismissListener {
    public final RichTextToolPanel panel;

    public PanelDismissForwarder(RichTextToolPanel richTextToolPanel) {
        this.panel = richTextToolPanel;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        PopupWindow.OnDismissListener onDismissListener = this.panel.popupDismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }
}
