/*
 * Stateless key listener; the result of DialogFactory.applyNotificationKey tells the dialog
 * whether the key event was consumed.
 */
package com.nearme.note;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyForwarder implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return DialogFactory.applyNotificationKey(dialogInterface, keyCode, keyEvent);
    }
}
