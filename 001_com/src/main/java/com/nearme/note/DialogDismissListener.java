package com.nearme.note;

import android.content.DialogInterface;

/**
 * Dismiss listener that keeps the dialog type for the to-do delete dismiss handler.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DialogFactory dialogFactory = this.dialogFactory;
        DialogFactory.toDoDeleteDismissCallback(this.type, dialogInterface, dialogFactory);
    }

    public final DialogFactory dialogFactory;
    public final int type;

    public DialogDismissListener(DialogFactory dialogFactory, int type) {
        this.dialogFactory = dialogFactory;
        this.type = type;
    }
}
