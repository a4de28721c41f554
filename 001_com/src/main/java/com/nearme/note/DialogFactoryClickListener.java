/*
 * Click listener that forwards every button press, with its index and dialog, to
 * DialogFactory.applyNotificationConfirm for the factory given at construction.
 */
package com.nearme.note;

import android.content.DialogInterface;

public final class DialogFactoryClickListener implements DialogInterface.OnClickListener {

    public final DialogFactory dialogFactory;

    public DialogFactoryClickListener(DialogFactory dialogFactory) {
        this.dialogFactory = dialogFactory;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        DialogFactory dialogFactory = this.dialogFactory;
        DialogFactory.applyNotificationConfirm(which, dialogInterface, dialogFactory);
    }
}
