/*
 * Returns true, consuming the event, only when the back key (code 4) is released (action 1); other
 * events are left to the dialog's default handling.
 */
package com.oplus.cloudkit.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyUpListener implements DialogInterface.OnKeyListener {
    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return keyCode == 4 && keyEvent.getAction() == 1;
    }
}
