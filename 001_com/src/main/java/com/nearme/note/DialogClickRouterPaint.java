/*
 * Click listener routed by mode: mode 0 casts target to DialogFactory and calls
 * onShareCancelClick, any other mode casts it to a Kotlin Function1 and passes it, with the dialog
 * and click index, to PaintFragment.onQuickPaintAlertOk.
 */
package com.nearme.note;

import android.content.DialogInterface;

import com.nearme.note.paint.PaintFragment;

import kotlin.jvm.functions.Function1;

public final class DialogClickRouterPaint implements DialogInterface.OnClickListener {

    public final int mode;
    public final Object target;

    public DialogClickRouterPaint(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0: {
                DialogFactory dialogFactory = (DialogFactory)target;
                DialogFactory.onShareCancelClick(which, dialogInterface, dialogFactory);
                break;
            }
            default: {
                // Unchecked Function1 cast; a mismatched target fails only at click time.
                Function1 function1 = (Function1)target;
                PaintFragment.onQuickPaintAlertOk(function1, dialogInterface, which);
                break;
            }
        }
    }
}
