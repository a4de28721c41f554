/*
 * Routes a dialog button click to one of two static handlers, chosen by a type code fixed at
 * construction, and passes along the clicked button index and a target object.
 */
package com.nearme.note;

import android.content.DialogInterface;

import com.nearme.note.util.COUIDialogUtils;
import com.nearme.note.util.DialogParams;

public final class DialogAltClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public DialogAltClickListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int type = this.type;
        Object target = this.target;
        // Type 0 casts the target to DialogFactory. Every other value casts it to DialogParams, so
        // the constructor's target must match the code it is paired with.
        switch (type) {
            case 0:
                DialogFactory.alertWindowPermissionNegative(i, dialogInterface, (DialogFactory) target);
                return;
            default:
                COUIDialogUtils.handleThreeButtonMiddle((DialogParams) target, dialogInterface, i);
                return;
        }
    }
}
