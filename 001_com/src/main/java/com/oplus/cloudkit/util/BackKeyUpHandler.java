/*
 * Consumes only the release of the back key in a dialog: key code 4 is KEYCODE_BACK and action 1
 * is ACTION_UP.
 */
package com.oplus.cloudkit.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyUpHandler implements DialogInterface.OnKeyListener {
    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return keyCode == 4 && keyEvent.getAction() == 1;
    }
}
