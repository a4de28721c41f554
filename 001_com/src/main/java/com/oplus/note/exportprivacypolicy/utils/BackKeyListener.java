/*
 * Key listener for a dialog that turns a released back key into the shared PolicyConfirmAction and
 * swallows every other key.
 */
package com.oplus.note.exportprivacypolicy.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

import kotlin.jvm.functions.Function0;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final Function0 backAction;

    public BackKeyListener(PolicyConfirmAction action) {
        this.backAction = action;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Back key released; every key event is consumed
        if (keyCode == 4 && keyEvent != null && keyEvent.getAction() == 1) {
            // Only the release runs the action, so one press runs it once, and a null event never
            // runs it.
            this.backAction.invoke();
            return true;
        }
        return true;
    }
}
