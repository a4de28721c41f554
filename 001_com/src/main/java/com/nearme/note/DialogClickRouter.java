/*
 * Click listener routed by mode: mode 0 casts target to DialogFactory and calls
 * onShareCancelClick, while any other mode treats target as a Context, records that the guide was
 * shown and closes the dialog.
 */
package com.nearme.note;

import android.content.Context;
import android.content.DialogInterface;

import com.nearme.note.util.PreferencesUtils;

public final class DialogClickRouter implements DialogInterface.OnClickListener {

    public final int mode;
    public final Object target;

    public DialogClickRouter(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int clickIndex) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0: {
                DialogFactory dialogFactory = (DialogFactory)target;
                DialogFactory.onShareCancelClick(clickIndex, dialogInterface, dialogFactory);
                break;
            }
            default: {
                Context context = (Context)target;
                // The preference is written first, then the dialog is dismissed; the click index
                // plays no part on this path.
                PreferencesUtils.setHasShownGuide(context);
                dialogInterface.dismiss();
                break;
            }
        }
    }
}
