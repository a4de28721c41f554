/*
 * Popup dismiss listener shared by two owners. The variant given at construction decides whether
 * the target is a RichTextToolPanel or a lasso toolbar wrapper, and the target is cast to that
 * type when the popup closes.
 */
package com.oplus.richtext.editor.view.toolbar.editor;

import android.widget.PopupWindow;

import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.DeLassoToolbarWrapper;

public final class DismissDispatcher implements PopupWindow.OnDismissListener {
    public final int variant;
    public final Object target;

    public DismissDispatcher(Object obj, int variant) {
        this.variant = variant;
        this.target = obj;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        int variant = this.variant;
        Object obj = this.target;
        switch (variant) {
            case 0:
                ((RichTextToolPanel) obj).colorPopupWindow = null;
                return;
            default:
                // Any other variant forwards the dismissal to the wrapper's AI menu dismiss
                // handler.
                DeLassoToolbarWrapper.onAiMenuDismissed((DeLassoToolbarWrapper) obj);
                return;
        }
    }
}
