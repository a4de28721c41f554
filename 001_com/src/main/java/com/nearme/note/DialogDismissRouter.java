/*
 * Dismiss listener routed by mode: mode 0 casts target to DialogFactory and calls
 * applyNotificationDismissCallback, any other mode casts it to RemindDialogWrapper and calls
 * handleDialogDismiss, each with the dismissed dialog.
 */
package com.nearme.note;

import android.content.DialogInterface;

import com.nearme.note.remind.RemindDialogWrapper;

public final class DialogDismissRouter implements DialogInterface.OnDismissListener {

    public final int mode;
    public final Object target;

    /**
     * Both fields are fixed at construction; a target whose type does not suit mode throws only
     * when the dialog is dismissed.
     */
    public DialogDismissRouter(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0: {
                DialogFactory dialogFactory = (DialogFactory)target;
                DialogFactory.applyNotificationDismissCallback(dialogFactory, dialogInterface);
                break;
            }
            default: {
                RemindDialogWrapper remindDialogWrapper = (RemindDialogWrapper)target;
                RemindDialogWrapper.handleDialogDismiss(remindDialogWrapper, dialogInterface);
                break;
            }
        }
    }
}
