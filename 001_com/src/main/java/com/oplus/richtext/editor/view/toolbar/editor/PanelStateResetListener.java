/*
 * When the style list popup closes, clears the panel's styleListPopWindow field so the panel stops
 * holding the dismissed window.
 */
package com.oplus.richtext.editor.view.toolbar.editor;

import android.widget.PopupWindow;

public final class PanelStateResetListener implements PopupWindow.OnDismissListener {
    public final RichTextToolPanel panel;

    public PanelStateResetListener(RichTextToolPanel richTextToolPanel) {
        this.panel = richTextToolPanel;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        this.panel.styleListPopWindow = null;
    }
}
