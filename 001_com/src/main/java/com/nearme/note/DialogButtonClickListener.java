/*
 * Dispatches a dialog button click to one of three static handlers, picked by the type code given
 * to the constructor. No target object is held, so each handler receives only the dialog and the
 * clicked button index.
 */
package com.nearme.note;

import android.content.DialogInterface;

import com.nearme.note.activity.richedit.aigc.NoteViewEditAigcTextHelper;
import com.nearme.note.activity.richedit.mark.MarkListPanelFragment;

public final class DialogButtonClickListener implements DialogInterface.OnClickListener {
    public final int type;

    public DialogButtonClickListener(int i) {
        this.type = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int type = this.type;
        // Codes 0 and 1 select their own handlers. Every other value, not only 2, falls through to
        // MarkListPanelFragment.dismissDialog.
        switch (type) {
            case 0:
                DialogFactory.applyScheduleAlarmClose(dialogInterface, i);
                return;
            case 1:
                NoteViewEditAigcTextHelper.onConfirmAiDialogClick(dialogInterface, i);
                return;
            default:
                MarkListPanelFragment.dismissDialog(dialogInterface, i);
                return;
        }
    }
}
