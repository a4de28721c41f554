/*
 * Cancel listener bound to one DialogFactory: mode 0 routes a cancel to
 * finallyStopAiRewriteDismiss, any other mode to cloudDataMergeDismiss, each receiving the factory
 * and the cancelled dialog.
 */
package com.nearme.note;

import android.content.DialogInterface;

public final class DialogCancelTypedRouter implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        int mode = this.mode;
        DialogFactory dialogFactory = this.dialogFactory;
        switch (mode) {
            case 0: {
                DialogFactory.finallyStopAiRewriteDismiss(dialogFactory, dialogInterface);
                break;
            }
            default: {
                DialogFactory.cloudDataMergeDismiss(dialogFactory, dialogInterface);
                break;
            }
        }
    }

    /**
     * Both fields are final, so one instance always routes to the same handler.
     */
    public final int mode;
    public final DialogFactory dialogFactory;

    public DialogCancelTypedRouter(DialogFactory dialogFactory, int mode) {
        this.mode = mode;
        this.dialogFactory = dialogFactory;
    }
}
