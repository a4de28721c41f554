/*
 * Cancel listener whose mode decides both the handler and the target's type: mode 0 expects a
 * DialogFactory and calls onDialogCancel, while other modes expect a Kotlin Function1 and give it
 * to PaintFragment.onQuickPaintAlertCancel with the dialog.
 */
package com.nearme.note;

import android.content.DialogInterface;

import com.nearme.note.paint.PaintFragment;

import kotlin.jvm.functions.Function1;

public final class DialogCancelRouterPaint implements DialogInterface.OnCancelListener {

    public final int mode;
    public final Object target;

    public DialogCancelRouterPaint(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0: {
                DialogFactory dialogFactory = (DialogFactory)target;
                DialogFactory.onDialogCancel(dialogFactory, dialogInterface);
                break;
            }
            default: {
                // Unchecked Function1 cast; a mismatched target fails only when the dialog is
                // cancelled.
                Function1 function1 = (Function1)target;
                PaintFragment.onQuickPaintAlertCancel(function1, dialogInterface);
                break;
            }
        }
    }
}
