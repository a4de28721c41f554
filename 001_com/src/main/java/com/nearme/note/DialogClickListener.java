/*
 * Routes a dialog button click to one of two static handlers, chosen by a type code fixed at
 * construction, together with the button index and a stored target.
 */
package com.nearme.note;

import android.content.DialogInterface;

import com.nearme.note.util.COUIDialogUtils;
import com.nearme.note.util.DialogParams;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public DialogClickListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int type = this.type;
        Object target = this.target;
        // Code 0 expects the target to be a DialogFactory. Any other code casts it to DialogParams
        // for the two-button handler, so the pairing must be kept at construction.
        switch (type) {
            case 0:
                DialogFactory.checkDeclareRequestConfirm(i, dialogInterface, (DialogFactory) target);
                return;
            default:
                COUIDialogUtils.handleTwoButtonTop((DialogParams) target, dialogInterface, i);
                return;
        }
    }
}
