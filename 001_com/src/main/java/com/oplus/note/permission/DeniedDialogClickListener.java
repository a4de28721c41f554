/*
 * Button handler for the permission-denied dialog. It logs the click, runs the helper's denial
 * callback if set, and clears the helper's dialog and callback. It then dismisses the dialog it
 * was called for.
 */
package com.oplus.note.permission;

import android.content.DialogInterface;
import android.util.Log;

import com.oplus.note.logger.NoteLoggers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeniedDialogClickListener implements DialogInterface.OnClickListener {
    public final DeniedDialogHelper helper;

    public DeniedDialogClickListener(DeniedDialogHelper deniedDialogHelper) {
        this.helper = deniedDialogHelper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "DeniedDialogFactory", "showDeniedDialog \u70b9\u51fb\u53d6\u6d88 ...");
        Function0<Unit> function0 = this.helper.onDenied;
        if (function0 != null) {
            function0.invoke();
        }
        // The fields are cleared before dismiss, so anything reacting to the dismissal already
        // sees them as null.
        this.helper.dialog = null;
        this.helper.onDenied = null;
        // This dismisses the dialog argument, which still works after the helper has dropped its
        // own reference.
        dialog.dismiss();
    }
}
