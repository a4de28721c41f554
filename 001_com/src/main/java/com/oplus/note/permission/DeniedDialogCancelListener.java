/*
 * On cancel of the permission-denied dialog, runs the helper's denial callback if one is set. It
 * then clears the helper's dialog and callback references.
 */
package com.oplus.note.permission;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeniedDialogCancelListener implements DialogInterface.OnCancelListener {
    public final DeniedDialogHelper helper;

    public DeniedDialogCancelListener(DeniedDialogHelper deniedDialogHelper) {
        this.helper = deniedDialogHelper;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Function0<Unit> function0 = this.helper.onDenied;
        if (function0 != null) {
            function0.invoke();
        }
        // After both fields are cleared, a later cancel or click on the same helper finds no
        // callback to run.
        this.helper.dialog = null;
        this.helper.onDenied = null;
    }
}
