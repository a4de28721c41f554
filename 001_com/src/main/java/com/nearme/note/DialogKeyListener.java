/*
 * A stateless key listener that passes each dialog key event to DialogFactory.applyScreenOnKey;
 * its boolean result tells Android whether the key was consumed.
 */
package com.nearme.note;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return DialogFactory.applyScreenOnKey(dialogInterface, i, keyEvent);
    }
}
