/*
 * Stores two untyped references and an integer selector so one listener class can serve three
 * different click targets, each routed to its own static handler along with the clicked view.
 */
package com.nearme.note.activity.richedit.webview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nearme.note.view.CopyTextCOUIPopupWindow;
import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.SettingPopupWindowWrapper;

/**
 * 多个类共用的 OnClickListener，按 {@link #kind} 分发。
 */
public final class ClickDispatchListener implements View.OnClickListener {

    public final int kind;
    public final Object host;
    public final Object partner;

    public ClickDispatchListener(Object host, Object partner, int kind) {
        this.kind = kind;
        this.host = host;
        this.partner = partner;
    }

    @Override
    public void onClick(View view) {
        // Any kind other than 0 or 1 reaches the settings branch. Host and partner must match the
        // casts of the chosen branch, or the click throws ClassCastException.
        switch (kind) {
            case 0 -> WVNoteViewEditFragment.uiForwardSnackBarClick((Context) host, (WVNoteViewEditFragment) partner, view);
            case 1 -> CopyTextCOUIPopupWindow.onCopyTextClick((TextView) host, (CopyTextCOUIPopupWindow) partner, view);
            default -> SettingPopupWindowWrapper.onSettingClick((SettingPopupWindowWrapper) host, (View) partner, view);
        }
    }
}
