/*
 * Cancel listener selecting its handler by mode: mode 0 casts target to DialogFactory and calls
 * its onDialogCancel handler, while every other mode passes target, uncast, to a separate call.
 */
package com.nearme.note;

import android.content.DialogInterface;

public final class DialogCancelAdapter implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0: {
                DialogFactory dialogFactory = (DialogFactory)target;
                DialogFactory.onDialogCancel(dialogFactory, dialogInterface);
                break;
            }
            default: {
                androidx.activity.s.a(target);
                break;
            }
        }
    }

    /**
     * Both fields are fixed at construction; target's type must suit mode.
     */
    public final int mode;
    public final Object target;

    public DialogCancelAdapter(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }
}
