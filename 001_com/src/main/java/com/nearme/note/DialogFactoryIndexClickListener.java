/*
 * Click listener that forwards every button press, with its index and dialog, to
 * DialogFactory.speechCancelConfirm for the factory given at construction.
 */
package com.nearme.note;

import android.content.DialogInterface;

public final class DialogFactoryIndexClickListener implements DialogInterface.OnClickListener {

    public final DialogFactory dialogFactory;

    public DialogFactoryIndexClickListener(DialogFactory dialogFactory) {
        this.dialogFactory = dialogFactory;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        DialogFactory dialogFactory = this.dialogFactory;
        DialogFactory.speechCancelConfirm(which, dialogInterface, dialogFactory);
    }
}
