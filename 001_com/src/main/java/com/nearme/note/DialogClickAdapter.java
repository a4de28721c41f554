/*
 * Click listener whose mode decides the target's type: mode 0 casts it to DialogFactory and calls
 * selectShareTypeDismissPlain, any other mode casts it to RemindDialogWrapper and calls
 * handleDialogClick.
 */
package com.nearme.note;

import android.content.DialogInterface;

import com.nearme.note.remind.RemindDialogWrapper;

public final class DialogClickAdapter implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int clickIndex) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0: {
                DialogFactory dialogFactory = (DialogFactory)target;
                // DialogFactory's handler takes the click index first, while the wrapper's handler
                // below takes it last.
                DialogFactory.selectShareTypeDismissPlain(clickIndex, dialogInterface, dialogFactory);
                break;
            }
            default: {
                RemindDialogWrapper remindDialogWrapper = (RemindDialogWrapper)target;
                RemindDialogWrapper.handleDialogClick(remindDialogWrapper, dialogInterface, clickIndex);
                break;
            }
        }
    }

    public final int mode;
    public final Object target;

    public DialogClickAdapter(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }
}
