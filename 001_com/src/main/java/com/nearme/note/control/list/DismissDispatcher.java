/*
 * Routes a popup window's dismissal to one of two handlers, chosen by kind.
 */
package com.nearme.note.control.list;

import android.widget.PopupWindow;

import com.garberex.appcompat.poplist.COUIPopupListWindow;
import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.LassoColorPickerWrapper;

public final class DismissDispatcher implements PopupWindow.OnDismissListener {
    public final int kind;
    public final Object target;

    public DismissDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss() {
        int i = this.kind;
        Object obj = this.target;
        // Kind 0 passes the target to SearchMenuHelper as a COUIPopupListWindow. Any other kind
        // casts it to LassoColorPickerWrapper, so a target that does not match its kind throws
        // ClassCastException.
        switch (i) {
            case 0:
                SearchMenuHelper.dismissPopUp((COUIPopupListWindow) obj);
                return;
            default:
                LassoColorPickerWrapper.invokeDismissListener((LassoColorPickerWrapper) obj);
                return;
        }
    }
}
