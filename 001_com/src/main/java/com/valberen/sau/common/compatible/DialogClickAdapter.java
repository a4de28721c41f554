/*
 * Forwards a dialog button click to the controller's current clickCallback, passing only the which
 * code and ignoring the dialog.
 */
package com.valberen.sau.common.compatible;

import android.content.DialogInterface;

public final class DialogClickAdapter implements DialogInterface.OnClickListener {

    public final SauDialogController controller;

    public DialogClickAdapter(SauDialogController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.controller.clickCallback.onClick(which);
    }
}
