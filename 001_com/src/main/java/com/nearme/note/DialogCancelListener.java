/*
 * Cancel listener bound to one DialogFactory: mode 0 routes a cancel to abandonAiRewriteDismiss,
 * any other mode to applyScreenOnDismiss, each receiving the factory and the cancelled dialog.
 */
package com.nearme.note;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        int mode = this.mode;
        DialogFactory dialogFactory = this.dialogFactory;
        switch (mode) {
            case 0: {
                DialogFactory.abandonAiRewriteDismiss(dialogFactory, dialogInterface);
                break;
            }
            default: {
                DialogFactory.applyScreenOnDismiss(dialogFactory, dialogInterface);
                break;
            }
        }
    }

    /**
     * Both fields are final, so one instance always routes to the same handler.
     */
    public final int mode;
    public final DialogFactory dialogFactory;

    public DialogCancelListener(DialogFactory dialogFactory, int mode) {
        this.mode = mode;
        this.dialogFactory = dialogFactory;
    }
}
