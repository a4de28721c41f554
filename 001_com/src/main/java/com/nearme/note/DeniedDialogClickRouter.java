/*
 * Dialog click listener whose mode picks both the handler and how target is cast: mode 0 passes
 * the click to DialogFactory's share-type handler, and any other mode treats target as a
 * DeniedDialogHelper. A target of the wrong type fails with ClassCastException only when a button
 * is clicked.
 */
package com.nearme.note;

import android.content.DialogInterface;
import android.util.Log;

import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.permission.DeniedDialogHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeniedDialogClickRouter implements DialogInterface.OnClickListener {

    public final int mode;
    public final Object target;

    public DeniedDialogClickRouter(Object target, int mode) {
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
                DialogFactory.selectShareTypeCancelPlain2(which, dialogInterface, dialogFactory);
                break;
            }
            default: {
                DeniedDialogHelper deniedDialogHelper = (DeniedDialogHelper)target;
                NoteLoggers.untitledLogger.log(Log.DEBUG, "DeniedDialogFactory", "showDeniedDialog 点击确定 ...");
                dialogInterface.dismiss();
                // The positive action runs at most once: both helper callbacks are cleared right
                // after, so a second click finds nothing to run.
                Function0<Unit> function0 = deniedDialogHelper.positiveAction;
                if (function0 != null) {
                    function0.invoke();
                }
                deniedDialogHelper.positiveAction = null;
                deniedDialogHelper.onDenied = null;
                break;
            }
        }
    }
}
