package com.nearme.note.remind;

import android.content.DialogInterface;

import com.oplus.note.scenecard.todo.ui.fragment.TodoDetailFragment;

/**
 * Kind 0 closes the dialog, as the reminder dialog's cancel button does; every other kind only reads a constant and
 * has no effect.
 */
public final class RemindDialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;

    public RemindDialogClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                RemindDialogWrapper.dismissDialog(dialogInterface, i);
                break;
            default:
                int defaultState = TodoDetailFragment.DEFAULT_STATE;
                break;
        }
    }
}
