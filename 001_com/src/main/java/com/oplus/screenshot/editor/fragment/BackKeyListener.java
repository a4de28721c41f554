/*
 * Dialog key listener that consumes the back key.
 */
package com.oplus.screenshot.editor.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public BackKeyListener() {
        super();
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent) {
        int defaultFlag = EditCanvasFragment.DEFAULT_FLAG;
        // Tests the event's own key code rather than the keyCode argument; 4 is
        // KeyEvent.KEYCODE_BACK, and returning true marks the event handled.
        return keyEvent.getKeyCode() == 4;
    }
}
