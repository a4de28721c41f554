/*
 * Dispatches a dialog button click to one of three static handlers, picked by a type code set at
 * construction, passing the button index and a stored target whose class depends on that code.
 */
package com.nearme.note;

import android.content.DialogInterface;

import com.nearme.note.util.COUIDialogUtils;
import com.nearme.note.util.DialogParams;

public final class MultiDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public MultiDialogClickListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int type = this.type;
        Object target = this.target;
        // Codes 0 and 1 both cast the target to DialogFactory but call different handlers. Any
        // other code casts it to DialogParams for the three-button top handler, so a target of the
        // wrong class fails at click time.
        switch (type) {
            case 0:
                DialogFactory.checkDeclareRequestNegative(i, dialogInterface, (DialogFactory) target);
                return;
            case 1:
                DialogFactory.alertWindowPermissionConfirm(i, dialogInterface, (DialogFactory) target);
                return;
            default:
                COUIDialogUtils.handleThreeButtonTop((DialogParams) target, dialogInterface, i);
                return;
        }
    }
}
