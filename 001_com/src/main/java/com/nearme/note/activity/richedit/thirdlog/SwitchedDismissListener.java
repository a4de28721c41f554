/*
 * Popup dismiss listener that, for kind 0, lets a ThirdLogDetailFragment handle the dismissal and,
 * for any other kind, calls the dismiss callback of an AISettingPopupWindowWrapper.
 */
package com.nearme.note.activity.richedit.thirdlog;

import android.widget.PopupWindow;

import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.AISettingPopupWindowWrapper;

public final class SwitchedDismissListener implements PopupWindow.OnDismissListener {
    // Selects which wrapped call this instance performs.
    public final int kind;
    /**
     * Cast to the fragment or the wrapper only when the popup closes, so a mismatch with kind
     * shows up then as ClassCastException.
     */
    public final Object target;

    public SwitchedDismissListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                ThirdLogDetailFragment.handleMenuClick((ThirdLogDetailFragment) obj);
                return;
            default:
                AISettingPopupWindowWrapper.invokeDismissCallback((AISettingPopupWindowWrapper) obj);
                return;
        }
    }
}
