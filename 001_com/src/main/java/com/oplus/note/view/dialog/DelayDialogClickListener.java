/*
 * Dialog button listener that runs the runner's onDismissed callback, if one is set, for any
 * button; the dialog and which arguments are ignored.
 */
package com.oplus.note.view.dialog;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DelayDialogClickListener implements DialogInterface.OnClickListener {
    public final DelayDialogRunner runner;

    public DelayDialogClickListener(DelayDialogRunner owner) {
        this.runner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The callback is read at click time, so one assigned after construction is still used.
        Function0<Unit> action = runner.onDismissed;
        if (action != null) {
            action.invoke();
        }
    }
}
