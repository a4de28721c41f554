/*
 * Dialog button listener that hands the dialog and the clicked button index unchanged to
 * MbaUtils.dismissMbaCloudDialog.
 */
package com.nearme.note.util;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        MbaUtils.dismissMbaCloudDialog(dialogInterface, which);
    }
}
