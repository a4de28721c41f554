/*
 * Forwards dialog button clicks to one of two handlers chosen by an integer code. Code 0 hands the
 * dialog and the pressed button to the sync-switch fragment's cancel handler. Every other code
 * treats the target as a Context and opens app details through MbaUtils. The target's type must
 * match the code, or the cast fails when the button is pressed.
 */
package com.nearme.note.setting;

import android.content.Context;
import android.content.DialogInterface;

import com.nearme.note.util.MbaUtils;

public final class DispatchDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DispatchDialogClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                SettingSyncSwitchFragment.onCloseAutoSyncCancel(
                        (SettingSyncSwitchFragment) this.target, dialogInterface, i);
                return;
            default:
                MbaUtils.openAppDetails(
                        (Context) this.target, dialogInterface, i);
                return;
        }
    }
}
