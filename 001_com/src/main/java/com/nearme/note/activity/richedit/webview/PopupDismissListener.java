/*
 * One PopupWindow dismiss listener whose behaviour is set by caseId. Case 0 passes a WeakReference
 * target to WVNoteViewEditFragment.onExtraPopupDismiss, and case 1 passes the quick-note fragment
 * to onGuidePopupDismiss. Any other value treats the target as a ToolbarExtraPanel: it re-enables
 * input showing for the panel, then tells the panel's close listener that the panel closed.
 */
package com.nearme.note.activity.richedit.webview;

import android.widget.PopupWindow;

import com.oplus.richtext.editor.view.PanelCloseListener;
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarExtraPanel;
import com.oplus.richtext.editor.view.toolbar.view.ToolbarWindowInsetsControllers;

import java.lang.ref.WeakReference;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final int caseId;
    public final Object target;

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        switch (this.caseId) {
            case 0:
                WVNoteViewEditFragment.onExtraPopupDismiss((WeakReference) this.target);
                return;
            case 1:
                WVQuickNoteViewEditFragment.onGuidePopupDismiss((WVQuickNoteViewEditFragment) this.target);
                return;
            default:
                ToolbarExtraPanel panel = (ToolbarExtraPanel) this.target;
                int stableFlags = ToolbarExtraPanel.stableFlags;
                ToolbarWindowInsetsControllers toolbarWindowInsetsControllers = ToolbarWindowInsetsControllers.INSTANCE;
                toolbarWindowInsetsControllers.getClass();
                // Input showing is re-enabled before the close listener runs, so the listener
                // already sees the restored input state.
                toolbarWindowInsetsControllers.enableShowInput(panel);
                PanelCloseListener panelCloseListener = panel.getOptionClickListener();
                // The option click listener may be unset, and then the panel is only re-enabled.
                // When it is set, it receives onPanelClose with false as the flag.
                if (panelCloseListener != null) {
                    panelCloseListener.onPanelClose(panel, false);
                    return;
                }
                return;
        }
    }

    public PopupDismissListener(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }
}
