/*
 * Passes every key event from the panel dialog to the fragment's handleBackKey; a true result
 * tells the dialog the key was consumed.
 */
package com.oplus.note.card.note;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class PanelKeyListener implements DialogInterface.OnKeyListener {
    public final NoteSelectPanelFragment fragment;

    public PanelKeyListener(NoteSelectPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return this.fragment.handleBackKey(keyCode, event);
    }
}
