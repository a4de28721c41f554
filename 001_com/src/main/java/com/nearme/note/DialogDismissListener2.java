/*
 * Forwards a dialog's dismissal to DialogFactory.applyScreenOnDismissCallback, together with the
 * int code and the factory instance captured at construction. It keeps no other state.
 */
package com.nearme.note;

import android.content.DialogInterface;

public final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    public final DialogFactory factory;
    public final int which;

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        DialogFactory.applyScreenOnDismissCallback(this.which, dialogInterface, this.factory);
    }

    public DialogDismissListener2(DialogFactory dialogFactory, int i) {
        this.factory = dialogFactory;
        this.which = i;
    }
}
