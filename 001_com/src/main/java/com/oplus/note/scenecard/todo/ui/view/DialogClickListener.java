/*
 * Listens for dialog button clicks; onClick ignores which button was pressed and changes no dialog
 * or view state.
 */
package com.oplus.note.scenecard.todo.ui.view;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int state = NoteSlideView.STATE_NONE;
    }
}
