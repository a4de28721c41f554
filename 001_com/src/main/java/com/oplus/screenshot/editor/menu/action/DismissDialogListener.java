/*
 * Dialog button handler that only dismisses the dialog it was clicked in, whatever button index it
 * receives.
 */
package com.oplus.screenshot.editor.menu.action;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
