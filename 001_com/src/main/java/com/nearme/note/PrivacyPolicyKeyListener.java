/*
 * Handles dialog key events in one of two ways, chosen by a type code. Code 0 hands the event to
 * DialogFactory's key handler. Any other code treats the target as a PrivacyPolicyDialogHelper and
 * reacts only to Back.
 */
package com.nearme.note;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.garberex.appcompat.statement.COUIUserStatementDialog;
import com.oplus.note.exportprivacypolicy.utils.PrivacyPolicyDialogHelper;

public final class PrivacyPolicyKeyListener implements DialogInterface.OnKeyListener {
    public final int type;
    public final Object target;

    public PrivacyPolicyKeyListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                return DialogFactory.checkDeclareRequestKey((DialogFactory) target, dialogInterface, i, keyEvent);
            default:
                PrivacyPolicyDialogHelper privacyPolicyDialogHelper = (PrivacyPolicyDialogHelper) target;
                // Only a Back key release is consumed (KEYCODE_BACK is 4 and ACTION_UP is 1). The
                // key-down and all other keys return false, so default dialog handling still sees
                // them.
                if (i != 4 || keyEvent.getAction() != 1) {
                    return false;
                }
                privacyPolicyDialogHelper.dismissStatementDialog();
                // After the dismiss call, the helper's statementDialog is shown if it is non-null.
                // True is returned either way, so the Back release goes no further.
                COUIUserStatementDialog cOUIUserStatementDialog = privacyPolicyDialogHelper.statementDialog;
                if (cOUIUserStatementDialog == null) {
                    return true;
                }
                cOUIUserStatementDialog.show();
                return true;
        }
    }
}
