/*
 * Cancel listener bound to one DialogFactory: mode 0 routes a cancel to
 * finallyStopGenerateDismiss, any other mode to installCalendarDismiss, each receiving the factory
 * and the cancelled dialog.
 */
package com.nearme.note;

import android.content.DialogInterface;

public final class DialogCancelRouter implements DialogInterface.OnCancelListener {

    /**
     * Both fields are final, so one instance always routes to the same handler.
     */
    public final int mode;
    public final DialogFactory dialogFactory;

    public DialogCancelRouter(DialogFactory dialogFactory, int mode) {
        this.mode = mode;
        this.dialogFactory = dialogFactory;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        int mode = this.mode;
        DialogFactory dialogFactory = this.dialogFactory;
        switch (mode) {
            case 0: {
                DialogFactory.finallyStopGenerateDismiss(dialogFactory, dialogInterface);
                break;
            }
            default: {
                DialogFactory.installCalendarDismiss(dialogFactory, dialogInterface);
                break;
            }
        }
    }
}
