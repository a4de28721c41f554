/*
 * Bridges the platform dismiss event to the popup menu's Kotlin no-argument dismiss callback. The
 * callback is fetched on each dismissal, so one replaced after setup still runs, and a null
 * callback is skipped.
 */
package com.oplus.richtext.editor.view.toolbar.editor;

import android.widget.PopupWindow;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PopupDismissCallback implements PopupWindow.OnDismissListener {
    public final ToolbarPopupMenu popup;

    public PopupDismissCallback(ToolbarPopupMenu toolbarPopupMenu) {
        this.popup = toolbarPopupMenu;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        Function0<Unit> dismissCallback = this.popup.getOnDismissListener();
        if (dismissCallback != null) {
            dismissCallback.invoke();
        }
    }
}
