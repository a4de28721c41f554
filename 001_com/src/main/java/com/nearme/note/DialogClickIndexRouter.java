/*
 * Click listener carrying a fixed type alongside mode: mode 0 sends factory, type, dialog and
 * click index to finallyStopAiRewriteConfirm, any other mode sends them to cloudDataMergeConfirm.
 */
package com.nearme.note;

import android.content.DialogInterface;

public final class DialogClickIndexRouter implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int clickIndex) {
        int mode = this.mode;
        int typelocal = this.type;
        DialogFactory factorylocal = this.dialogFactory;
        switch (mode) {
            case 0: {
                DialogFactory.finallyStopAiRewriteConfirm(factorylocal, typelocal, dialogInterface, clickIndex);
                break;
            }
            default: {
                DialogFactory.cloudDataMergeConfirm(factorylocal, typelocal, dialogInterface, clickIndex);
                break;
            }
        }
    }

    public final int mode;
    public final int type;

    public final DialogFactory dialogFactory;

    /**
     * Parameter order is factory, type, mode; swapping the two ints changes which handler runs and
     * what type it sees.
     */
    public DialogClickIndexRouter(DialogFactory dialogFactory, int type, int mode) {
        this.mode = mode;
        this.dialogFactory = dialogFactory;
        this.type = type;
    }
}
