/*
 * Stateless click listener that forwards the dialog and clicked index to
 * DialogFactory.applyNotificationClose.
 */
package com.nearme.note;

import android.content.DialogInterface;

public final class DialogClickForwarder implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int clickIndex) {
        DialogFactory.applyNotificationClose(dialogInterface, clickIndex);
    }
}
